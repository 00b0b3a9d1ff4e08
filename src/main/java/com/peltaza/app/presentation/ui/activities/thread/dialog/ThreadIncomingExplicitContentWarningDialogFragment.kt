/*
 * Shows a bottom sheet with three actions for an incoming message flagged as explicit: report the
 * sender, delete the message, or mark it as not explicit. Each button forwards to the optional
 * listener, passing the message timestamp read from the arguments where the action needs it, and
 * then dismisses the sheet.
 */
package com.peltaza.app.presentation.ui.activities.thread.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog

class ThreadIncomingExplicitContentWarningDialogFragment : BaseBottomSheetDialog() {

    /**
     * Read once on first access. It is -1 only when arguments is null; a Bundle without this key
     * yields 0 from getLong.
     */
    val messageTs: Long by lazy { arguments?.getLong(ARG_TAG_MESSAGE_TS) ?: -1 }

    var listener: Listener? = null

    private var btnReportUser: Button? = null
    private var btnDeleteMessage: Button? = null
    private var btnMarkNonExplicit: Button? = null


    @SuppressLint("InflateParams")
    override fun createContentView(): View {
        return layoutInflater.inflate(
            R.layout.fragment_thread_incoming_explicit_content_warning_dialog,
            null,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnReportUser = view.findViewById(R.id.btnReportUser)
        btnDeleteMessage = view.findViewById(R.id.btnDeleteMessage)
        btnMarkNonExplicit = view.findViewById(R.id.btnMarkNonExplicit)

        // Each handler calls the listener before dismiss. With a null listener a click only closes
        // the sheet.
        btnReportUser?.onSingleClick {
            listener?.onClickExplicitReportUser()
            dismiss()
        }

        btnDeleteMessage?.onSingleClick {
            listener?.onClickDeleteIncomingExplicitMessage(messageTs)
            dismiss()
        }

        btnMarkNonExplicit?.onSingleClick {
            listener?.onClickMarkAsNonExplicit(messageTs)
            dismiss()
        }
    }

    interface Listener {
        fun onClickExplicitReportUser()
        fun onClickDeleteIncomingExplicitMessage(messageTs: Long)
        fun onClickMarkAsNonExplicit(messageTs: Long)
    }

    companion object {
        const val ARG_TAG_MESSAGE_TS = "ARG_TAG_MESSAGE_TS"
    }
}
