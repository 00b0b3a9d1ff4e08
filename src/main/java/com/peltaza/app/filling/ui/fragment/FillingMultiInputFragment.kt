/*
 * Builds a form screen from the MultiInputFillingModel passed under "arg.item". It shows the
 * model's text and emoji, then adds one view per field to the container, in field order. "input"
 * fields become FillingEditText views that send each edit to viewModel.prepareDataToSave under the
 * field key. "modalEnum" fields become FillingModalView rows; tapping one posts an OpenModal
 * navigation event and gets the choice back through a callback. Fields of any other type are
 * skipped.
 */
package com.peltaza.app.filling.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.filling.data.model.MultiInputFillingModel
import com.peltaza.app.filling.ui.FillingViewModel
import com.peltaza.app.filling.ui.MultiInputViewsCreator
import com.peltaza.app.filling.ui.view.FillingEditText
import com.peltaza.app.filling.ui.view.FillingModalView
import com.peltaza.app.ui.closeKeyBoard
import org.koin.android.ext.android.inject

class FillingMultiInputFragment : BaseFillingFragment(R.layout.fragment_multi_input) {
  private val viewCreator: MultiInputViewsCreator by inject()

  private lateinit var titleTextView: TextView
  private lateinit var emojiTextView: TextView
  private lateinit var viewContainer: ViewGroup

  /**
   * Shared by every modal field of this fragment and starts at -1. Each modal callback overwrites
   * it, so a second modal field opens with the id picked in the first.
   */
  private var lastSelectedId = -1

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    titleTextView = view.findViewById(R.id.filling_multiinput_title)
    emojiTextView = view.findViewById(R.id.filling_multiinput_emoji)
    viewContainer = view.findViewById(R.id.filling_multiinput_view_container)

    // A missing or wrongly typed argument gives null; the screen then shows no title, emoji or
    // fields, and key is null.
    val item = arguments?.get("arg.item") as? MultiInputFillingModel

    key = item?.key

    // The coroutine runs only once the lifecycle reaches RESUMED, so tracking happens after this
    // setup finishes.
    lifecycleScope.launchWhenResumed { trackPageView() }

    titleTextView.text = item?.text
    emojiTextView.text = item?.emoji

    item?.let {
      for (field in it.fields) {
        val view = when (field.type) {
          "input" -> {
            FillingEditText(viewCreator.context).apply {
              label = field.label
              key = field.key
              hint = field.placeholder
              text = field.value
              action = { key, text -> viewModel.prepareDataToSave(key, listOf(text)) }
            }
          }
          "modalEnum" -> {
            FillingModalView(viewCreator.context).apply {
              setLabel(field.label)

              // Both -1 and 0 count as no selection and show the prompt text. Otherwise the value
              // with the matching id is shown; if no id matches, the row is left unset.
              if (field.selectedValue == -1 || field.selectedValue == 0) {
                setModal(field.modalText)
              } else {
                field.values.find { value -> value.id == field.selectedValue }?.let {
                  setValue(it)
                }
              }

              modalAction = { view ->
                if (view is TextView) {
                  // Hides the keyboard before the modal opens.
                  closeKeyBoard(view)

                  viewModel._navigationLiveData.value = FillingViewModel.Navigation.OpenModal(
                    field,
                    lastSelectedId,
                    { text: String, selectedId: Int ->
                      if (text.isNotEmpty()) {
                        // An empty text leaves the row unchanged and saves nothing, but
                        // lastSelectedId is still updated below.
                        view.text = text
                        view.setTextColor(ContextCompat.getColor(view.context, R.color.black))
                        // The id is saved as a one-element string list, the same shape the input
                        // fields use.
                        viewModel.prepareDataToSave(field.key, listOf(selectedId.toString()))
                      }

                      lastSelectedId = selectedId
                    }
                  )
                }
              }
            }
          }
          else -> null
        }

        // Null means the field type is not supported, so nothing is added.
        if (view != null) {
          viewContainer.addView(view)
        }
      }
    }
  }
}
