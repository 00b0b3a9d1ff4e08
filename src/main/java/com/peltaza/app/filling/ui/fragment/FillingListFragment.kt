/*
 * Shows one filling question as a list: an emoji row, a title row, then one selectable row per
 * value, all read from the arg.item argument. Picks from the adapter, single or multiple, are
 * passed with the question's key to the view model for saving.
 */
package com.peltaza.app.filling.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.filling.data.model.EnumFillingModel
import com.peltaza.app.filling.data.model.ValueModel
import com.peltaza.app.filling.ui.FillingViewModel
import com.peltaza.app.filling.ui.adapter.FillingListAdapter
import timber.log.Timber

class FillingListFragment: BaseFillingFragment(R.layout.fragment_filling_list),
    FillingListAdapter.OnFillingListListener {

    private val fillingListAdapter by lazy {
        // The arg.multiselect flag picks single or multiple selection; with no arguments it is
        // single.
        FillingListAdapter(this, arguments?.getBoolean("arg.multiselect") ?: false)
    }

    /**
     * Ignored while key is null, so a missing or wrong-type arg.item drops selections.
     */
    override fun onItemSelected(model: ValueModel) {
        Timber.i("Try to save model = $model")
        key?.let { currentKey ->
            Timber.i("Saving model = $model with key = $currentKey")
            viewModel.prepareDataToSave(currentKey, listOf(model))
        }
    }

    override fun onMultipleItemsSelected(items: List<ValueModel>) {
        key?.let { currentKey ->
            Timber.i("Saveing multiple models = $items with key = $currentKey")
            viewModel.prepareDataToSave(currentKey, items)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.filling_list_selectable).apply {

            adapter = fillingListAdapter
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            setItemViewCacheSize(10)

            // The safe cast gives null for a missing argument or another type, so key stays null
            // and the list is empty.
            val item = arguments?.get("arg.item") as? EnumFillingModel
            key = item?.key

            // Waits until the fragment is resumed, then sends the pageview once.
            lifecycleScope.launchWhenResumed {
                trackPageView()
            }

            // With three values this builds five rows: Emoji, Title, then three Selectable rows.
            val fillingList = item?.let { model ->
                mutableListOf<FillingViewModel.FillingListItem>().apply {
                    add(FillingViewModel.FillingListItem.Emoji(item.emoji))
                    add(FillingViewModel.FillingListItem.Title(item.text))
                    val selectableItems = model.values.map {
                        FillingViewModel.FillingListItem.Selectable(it)
                    }
                    addAll(selectableItems)
                }
            } ?: listOf()

            Timber.i("Filling list items is $fillingList")
            // The callback runs after the new list is applied, so the next button is refreshed
            // against the new rows.
            fillingListAdapter.submitList(fillingList) {
                item?.let { model ->
                    viewModel.updateStateNextBtn(model.key)
                }
            }
        }
    }
}
