/*
 * Shows one select filter as a scrollable list of checkbox rows, sends each user change to the
 * shared FinderFiltersViewModel and writes the final selection back when the view is destroyed.
 * onCreate reads the item from the arguments, and onViewCreated builds one row per SelectData,
 * filling checkBoxes in data order. The checked-change listeners push values through
 * collectFinderFiltersValue and swap the parent's reset and cancel buttons. In multi-select at
 * least one box stays checked and reset checks them all; in single-select only the tapped box
 * stays checked.
 */
package com.peltaza.app.finder.filters.filtersfragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.finder.filters.FinderFilterUiState
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.filters.FinderFiltersViewModel
import com.peltaza.app.finder.filters.adapter.filteritems.SelectFilterItem
import com.peltaza.app.finder.filters.data.SelectData
import com.peltaza.app.finder.filters.data.SelectValue
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SelectFinderFiltersFragment : BatyaFragment() {

    private var selectFilterItem: SelectFilterItem? = null
    private var isFromExtended = false
    /**
     * Set to true while a checked change is being handled, so that changes made by the code during
     * that time skip the listener's handling unless the box reports itself as pressed.
     */
    private var tryToCheckedCheckBox = false
    /**
     * Set to true only while a single-select change is unchecking the other boxes, and set back to
     * false in clearSelectCheckBox's callback.
     */
    private var isCleanCheckBox = false

    private val parentFinderFilterFragment: FinderFiltersFragment? by lazy { parentFragment as? FinderFiltersFragment }
    private lateinit var selectFinderFiltersSelectContainer: ViewGroup
    /**
     * Kept in the same order as selectValues.data, which updateSelectFilterItem relies on when it
     * compares the two by index.
     */
    private val checkBoxes = mutableListOf<CheckBox>()

    /**
     * Uses the parent fragment's ViewModel when there is a parent, so this screen and
     * FinderFiltersFragment share one state; otherwise it uses a ViewModel of its own.
     */
    private val viewModel: FinderFiltersViewModel by lazy {
        parentFragment?.getViewModel<FinderFiltersViewModel>()
            ?: getViewModel<FinderFiltersViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments selectFilterItem stays null, so no rows are built and nothing is
        // written back on destroy.
        arguments?.let { bundle ->
            selectFilterItem =
                bundle.getParcelable<Parcelable>("select_filter")
                        as? SelectFilterItem
            isFromExtended =
                bundle.getBoolean("is_from_extended", false)
            bundle.getBoolean("is_additional", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.fragment_finder_filter_select,
        container,
        false
    )

    override fun onDestroyView() {
        // Any exception thrown while saving or navigating is swallowed, so super.onDestroyView
        // still runs.
        runCatching {
            // The selection is saved only while the fragment manager is alive; otherwise the
            // parent dialog is dismissed without saving.
            if (parentFragmentManager.isDestroyed.not()) {
                updateSelectFilterItem()
                // Navigation back to the main filter list is posted only when this screen was not
                // opened from the extended flow.
                if (isFromExtended.not()) {
                    viewModel.finderFiltersUiState.postValue(FinderFilterUiState.OnBackMainFinderFilterNavigate)
                }
                parentFinderFilterFragment?.view?.requestFocus()
            } else {
                parentFinderFilterFragment?.dismissAllowingStateLoss()
            }
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val root = view.findViewById<ScrollView>(R.id.finder_filters_select_scroll_view)
        selectFinderFiltersSelectContainer =
            view.findViewById(R.id.finder_filters_select_container)
        // The container and the list are cleared first so that, when the view is created again,
        // old rows and stale CheckBox references do not pile up or break the index match with the
        // data.
        selectFinderFiltersSelectContainer.removeAllViews()
        checkBoxes.clear()

        selectFilterItem?.let { selectItem ->
            selectItem.selectValues.data?.let { listData ->
                listData.forEachIndexed { index, selectItemData ->
                    val view = LayoutInflater
                        .from(context)
                        .inflate(
                            R.layout.item_finder_filters_select,
                            selectFinderFiltersSelectContainer,
                            false
                        )
                    setViewItem(selectItem, view, selectItemData, index, listData.lastIndex)
                }
            }
            // Runs after all rows exist, because checkIsEnableReset reads the finished checkBoxes
            // list.
            enableReset(checkIsEnableReset(selectItem.isMultiSelect))
        }

        parentFinderFilterFragment?.let { parent ->
            parent.backBtn.visible()
            parent.mainTitle.visible()
            parent.titleLine.visible()
            parent.mainTitle.text = selectFilterItem?.title
        }
    }

    /**
     * Reset means "check everything", so it is offered only in multi-select with at least one
     * unchecked box: with three boxes and one unchecked the result is true, and with all three
     * checked it is false. Single-select always gets false.
     */
    private fun checkIsEnableReset(isMultiSelect: Boolean) =
        if (isMultiSelect) {
            checkBoxes.find { it.isChecked.not() } != null
        } else {
            false
        }

    private fun setViewItem(
        selectItem: SelectFilterItem,
        view: View,
        selectItemData: SelectData,
        index: Int,
        lastIndex: Int
    ) {
        view.findViewById<TextView>(R.id.finder_filter_item_select_title).let { title ->
            val checkBox = view.findViewById<CheckBox>(R.id.finder_filter_item_select_checkbox)
            title.text = selectItemData.value
            checkBox.tag = selectItemData.id

            // A tap anywhere on the row toggles the box, which fires the listener below just as a
            // direct tap would.
            view.onSingleClick {
                checkBox.isChecked = !checkBox.isChecked
            }
            // The initial state is set before the listener is attached, so filling the list does
            // not send any values.
            checkBox.isChecked = selectItemData.isChecked
            checkBox.setOnCheckedChangeListener { button, _ ->
                // Programmatic changes are ignored while a selection is being handled
                if (button.isPressed || tryToCheckedCheckBox.not()) {
                    tryToCheckedCheckBox = true
                    if (isCleanCheckBox.not()) {
                        lifecycleScope.launch {
                            parentFinderFilterFragment?.showDialog()
                            enableReset(
                                checkIsEnableReset(
                                    selectItem.isMultiSelect
                                )
                            )
                            // In multi-select, a box is only allowed to stay unchecked while
                            // another box is still checked. For example, unchecking the last
                            // checked box re-checks it, and no value is sent.
                            if (selectItem.isMultiSelect) {
                                val idSelectedItem = selectItemData.id
                                val hasChecked = checkBoxes
                                    .takeIf { it.isNotEmpty() }
                                    ?.any { checkBoxItem -> checkBoxItem.tag != idSelectedItem && checkBoxItem.isChecked }
                                    ?: false
                                // All checked ids are sent together as one comma-joined value.
                                if (hasChecked) {
                                    updateSelectValue(
                                        selectItemData.id,
                                        true
                                    )
                                } else {
                                    // This change comes from the code while tryToCheckedCheckBox
                                    // is still true, so the listener does not handle it again.
                                    checkBox.isChecked = true
                                }
                            } else {
                                // Every other box is unchecked and the tapped one is checked.
                                // Tapping a box that is already checked unchecks it, and the clear
                                // step then checks it again, so one box always stays selected.
                                isCleanCheckBox = true
                                clearSelectCheckBox(selectItemData.id) {
                                    isCleanCheckBox = false
                                    updateSelectValue(
                                        selectItemData.id,
                                        false
                                    )
                                }
                            }
                            // Cleared only after all the checks set by the code, so later user
                            // changes are handled again.
                            tryToCheckedCheckBox = false
                        }
                    }
                }
            }
            checkBoxes.add(checkBox)

            // Only the last row gets an 80dp bottom margin, or 0 with no context. This happens
            // only if the row's params are LinearLayout params.
            if (index == lastIndex) {
                (view.layoutParams as? LinearLayout.LayoutParams).also {
                    it?.setMargins(0, 0, 0, context?.let { c -> c.dpToPx(80f) } ?: 0)
                }?.let {
                    view.layoutParams = it
                }
            }
            selectFinderFiltersSelectContainer.addView(view)
        }
    }

    private fun enableReset(isEnableReset: Boolean) =
        parentFinderFilterFragment?.let { finderFilterFragment: FinderFiltersFragment ->
            if (isEnableReset) {
                finderFilterFragment.cancelBtn.gone()
                finderFilterFragment.resetBtn.visible()
                // Reset checks every unchecked box and then swaps the reset button back to cancel.
                finderFilterFragment.resetBtn.onSingleClick {
                    clearSelectCheckBox {
                        parentFinderFilterFragment?.resetBtn?.gone()
                        parentFinderFilterFragment?.cancelBtn?.visible()
                    }
                }
            } else {
                finderFilterFragment.cancelBtn.visible()
                finderFilterFragment.resetBtn.gone()
            }
        }

    /**
     * With an id, only the box whose tag equals that id stays checked. With null, every unchecked
     * box is checked. If there are no boxes, nothing changes and action is not called.
     */
    private fun clearSelectCheckBox(
        exceptItemID: Int? = null,
        action: () -> Unit
    ) {
        if (checkBoxes.isNotEmpty()) {
            checkBoxes.forEach { checkBoxItem ->
                if (exceptItemID != null) {
                    checkBoxItem.isChecked = checkBoxItem.tag == exceptItemID
                } else {
                    if (checkBoxItem.isChecked.not()) {
                        checkBoxItem.isChecked = true
                    }
                }
            }
            action()
        }
    }

    /**
     * Compares each CheckBox with the SelectData at the same index. If any differ, a rebuilt item
     * is stored; otherwise the original item is stored unchanged.
     */
    private fun updateSelectFilterItem() =
        selectFilterItem?.let { selectItem ->
            val hasChanges = selectItem.selectValues.data
                ?.filterIndexed { index: Int, selectItem: SelectData ->
                    checkBoxes.getOrNull(index)?.isChecked != selectItem.isChecked
                }?.isNotEmpty() ?: false

            if (hasChanges) {
                // Runs in viewModelScope because this is called while the view is being destroyed.
                viewModel.viewModelScope.launch {

                    fun findSelectDataText(id: Int): String =
                        selectItem.selectValues.data?.firstOrNull { itemSelectData -> itemSelectData.id == id }?.value
                            ?: ""

                    // The ids come from the CheckBox tags, falling back to 0 when a tag is not an
                    // Int. Each text is looked up by id in the original data, and an unknown id
                    // gives an empty string.
                    val selectData = checkBoxes.map {
                        SelectData(
                            id = (it.tag as? Int) ?: 0,
                            value = findSelectDataText((it.tag as? Int) ?: 0),
                            isChecked = it.isChecked
                        )
                    }

                    // The item is marked active only when every option is checked. For example,
                    // with A and B both checked isActive is true, and after unchecking B it is
                    // false.
                    val isAllChecked = selectData.all { it.isChecked }

                    viewModel.updateFinderFilterItems(
                        item = selectItem.copy(
                            isActive = isAllChecked,
                            selectValues = SelectValue(data = selectData)
                        )
                    )
                }
            } else {
                viewModel.updateFinderFilterItems(selectItem)
            }
        }

    private fun updateSelectValue(
        value: Int,
        isMultyChoice: Boolean = false
    ) {
        // Single-select sends the given id, for example "5". Multi-select ignores the id and joins
        // every checked tag, so checked tags 1 and 3 out of 1, 2 and 3 give "1,3".
        val glueItems: String? = value.toString().takeIf { isMultyChoice.not() }
            ?: checkBoxes.takeIf { isMultyChoice }?.filter { it.isChecked }
                ?.joinToString(separator = ",") { it.tag.toString() }

        viewModel.collectFinderFiltersValue(
            key = selectFilterItem?.key ?: "",
            value = glueItems ?: ""
        )
    }
}
