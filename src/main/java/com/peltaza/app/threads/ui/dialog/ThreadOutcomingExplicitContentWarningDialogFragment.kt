/*
 * Warns about an outgoing message flagged for explicit content and lets the user delete it or keep
 * it. The view comes from createContentView, and onViewCreated wires both buttons, each calling
 * the optional Listener before dismissing.
 */
package com.peltaza.app.threads.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog

class ThreadOutcomingExplicitContentWarningDialogFragment : BaseBottomSheetDialog() {

    /**
     * Read once on first use; -1 only when there are no arguments, since a bundle lacking the key
     * gives getLong's default 0.
     */
    private val messageTs by lazy {
        arguments?.getLong(ARG_TAG_MESSAGE_TS) ?: -1L
    }

    var btnDeleteMessage: Button? = null
    var btnKeepIt: Button? = null

    var listener: Listener? = null

    @SuppressLint("InflateParams")
    override fun createContentView(): View {
        return layoutInflater
            .inflate(R.layout.fragment_thread_outcoming_explicit_content_warning_dialog, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnDeleteMessage = view.findViewById(R.id.btnDeleteMessage)
        btnKeepIt = view.findViewById(R.id.btnKeepIt)

        btnDeleteMessage?.onSingleClick {
            // Passes the timestamp so the listener knows which message to delete.
            listener?.onClickDeleteExplicitOutcomingMessage(messageTs)
            dismiss()
        }

        btnKeepIt?.onSingleClick {
            listener?.onClickKeepIt()
            dismiss()
        }
    }

    interface Listener {
        fun onClickDeleteExplicitOutcomingMessage(messageTs: Long)
        fun onClickKeepIt()
    }

    companion object {

        const val ARG_TAG_MESSAGE_TS = "ARG_TAG_MESSAGE_TS"
    }
}
