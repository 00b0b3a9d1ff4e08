/*
 * Shows a bottom sheet of thread actions: toggle the explicit filter, block, unmatch, and delete
 * the chat and clear its history. newInstance packs the thread user id and three display flags
 * into the arguments Bundle, and the lazy properties read them back. onViewCreated uses these
 * values to set the filter label and which buttons are visible. Each click reports to the listener
 * and then dismisses the sheet.
 */
package com.peltaza.app.presentation.ui.activities.thread.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class ThreadOptionDialogFragment : BaseBottomSheetDialog() {

    /**
     * Falls back to -1 when there are no arguments or the key is absent.
     */
    val threadUserId: Long by lazy { arguments?.getLong(ARG_TAG_THREAD_USER_ID, -1) ?: -1L }

    /**
     * These three flags default to false, so a sheet without arguments hides both optional
     * buttons.
     */
    val isShowUnmatchOption: Boolean by lazy { arguments?.getBoolean(ARG_TAG_IS_SHOW_UNMATCH, false) ?: false }
    val isExplicitFilterEnabled: Boolean by lazy { arguments?.getBoolean(ARG_TAG_IS_EXPLICIT_FILTER_ENABLED, false) ?: false }
    val isShowExplicitFilterButton: Boolean by lazy { arguments?.getBoolean(ARG_TAG_IS_SHOW_EXPLICIT_FILTER_BUTTON, false) ?: false }

    var listener: Listener? = null

    private var btnExplicitFilter: Button? = null
    private var btnBlock: Button? = null
    private var btnUnmatch: Button? = null
    private var btnDeleteAndClear: Button? = null


    @SuppressLint("InflateParams")
    override fun createContentView(): View {
        return layoutInflater.inflate(R.layout.fragment_thread_option_dialog, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnExplicitFilter = view.findViewById(R.id.btnExplicitFilter)
        btnBlock = view.findViewById(R.id.btnBlock)
        btnUnmatch = view.findViewById(R.id.btnUnmatch)
        btnDeleteAndClear = view.findViewById(R.id.btnDeleteAndClear)

        // The label names the opposite of the current state: "disable" when the filter is on,
        // "enable" when it is off.
        val btnFilterText =
            if (isExplicitFilterEnabled)
                context?.getString(R.string.thread_option_dialog_disable_explicit_filter)
            else
                context?.getString(R.string.thread_option_dialog_enable_explicit_filter)

        // context is null once the fragment is detached. The label is then left as the layout
        // defines it.
        if (btnFilterText != null)
            btnExplicitFilter?.text = btnFilterText

        btnExplicitFilter?.setVisible(isShowExplicitFilterButton)

        btnExplicitFilter?.onSingleClick {
            // Sends the inverted state. For example, isExplicitFilterEnabled = true sends false,
            // asking to turn the filter off.
            listener?.onClickSetExplicitFilter(!isExplicitFilterEnabled)
            dismiss()
        }

        btnBlock?.onSingleClick {
            listener?.onClickBlockThreadUser(threadUserId)
            dismiss()
        }

        // A click handler is attached only when unmatch is shown; otherwise the button is set to
        // gone.
        if (isShowUnmatchOption) {
            btnUnmatch?.visible()
            btnUnmatch?.onSingleClick {
                listener?.onClickUnmatchThreadUser(threadUserId)
                dismiss()
            }
        } else
            btnUnmatch?.gone()

        btnDeleteAndClear?.onSingleClick {
            listener?.onClickDeleteChatAndClearHistory(threadUserId)
            dismiss()
        }
    }

    interface Listener {
        fun onClickSetExplicitFilter(isEnabled: Boolean)
        fun onClickBlockThreadUser(threadUserId: Long)
        fun onClickUnmatchThreadUser(threadUserId: Long)
        fun onClickDeleteChatAndClearHistory(threadUserId: Long)
    }

    companion object {
        const val ARG_TAG_THREAD_USER_ID = "ARG_TAG_THREAD_USER_ID"
        const val ARG_TAG_IS_SHOW_UNMATCH = "ARG_TAG_IS_SHOW_UNMATCH"
        const val ARG_TAG_IS_SHOW_EXPLICIT_FILTER_BUTTON = "ARG_TAG_IS_SHOW_EXPLICIT_FILTER_BUTTON"
        const val ARG_TAG_IS_EXPLICIT_FILTER_ENABLED = "ARG_TAG_IS_EXPLICIT_FILTER_ENABLED"

        /**
         * The id and flags go into the arguments Bundle, which the fragment keeps when it is
         * re-created. The listener is only assigned to a field, so a sheet re-created by the
         * system starts with a null listener and its buttons only dismiss it.
         */
        fun newInstance(
            threadUserId: Long,
            isShowUnmatch: Boolean,
            isShowExplicitFilterButton: Boolean,
            isExplicitFilterEnabled: Boolean,
            listener: Listener?,
        ): ThreadOptionDialogFragment {

            val dialogFragment = ThreadOptionDialogFragment()
            val bundle = Bundle()
            bundle.putLong(ARG_TAG_THREAD_USER_ID, threadUserId)
            bundle.putBoolean(ARG_TAG_IS_SHOW_UNMATCH, isShowUnmatch)
            bundle.putBoolean(ARG_TAG_IS_SHOW_EXPLICIT_FILTER_BUTTON, isShowExplicitFilterButton)
            bundle.putBoolean(ARG_TAG_IS_EXPLICIT_FILTER_ENABLED, isExplicitFilterEnabled)

            dialogFragment.arguments = bundle
            dialogFragment.listener = listener
            return dialogFragment
        }
    }
}
