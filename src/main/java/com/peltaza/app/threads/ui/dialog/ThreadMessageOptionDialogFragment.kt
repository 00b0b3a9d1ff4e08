/*
 * Shows a bottom sheet with copy and delete-or-report actions for a thread message, set up from
 * fragment arguments. onViewCreated looks up both text views, labels the second action report or
 * delete from ARG_IS_REPORT, and shows copy only when ARG_TAG_IS_COPY_TEXT_AVAILABLE is true. Each
 * action calls the optional Listener and then dismisses the sheet.
 */
package com.peltaza.app.threads.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ThreadMessageOptionDialogFragment : BottomSheetDialogFragment() {

    var tvCopyText: TextView? = null
    var tvDeleteMessage: TextView? = null

    var listener: Listener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View.inflate(context, R.layout.dialog_thread_message_option_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvCopyText = view.findViewById(R.id.tvCopyText)
        tvDeleteMessage = view.findViewById(R.id.tvDeleteMessage)

        // Missing arguments or a missing key count as false, so copy is hidden by default.
        val isCopyTextAvailable = arguments?.getBoolean(ARG_TAG_IS_COPY_TEXT_AVAILABLE) ?: false

        // The report label is used only when the flag is present and true; any other case shows
        // delete.
        if (arguments?.getBoolean(ARG_IS_REPORT) == true) {
            tvDeleteMessage?.let {
                it.text = view.context.getString(R.string.common_report)
            }
        } else {
            tvDeleteMessage?.let { it.text = view.context.getString(R.string.delete) }
        }

        tvCopyText?.setVisible(isCopyTextAvailable)

        tvCopyText?.onSingleClick {
            listener?.onCopyMessage()
            dismiss()
        }

        tvDeleteMessage?.onSingleClick {
            // Report mode fires this same callback, since only the label differs between the two
            // modes.
            listener?.onDeleteMessage()
            dismiss()
        }
    }

    interface Listener {
        fun onDeleteMessage()
        fun onCopyMessage()
    }

    companion object {
        const val ARG_TAG_IS_COPY_TEXT_AVAILABLE = "ARG_TAG_IS_COPY_TEXT_AVAILABLE"
        const val ARG_IS_REPORT = "ARG_IS_REPORT"
    }
}
