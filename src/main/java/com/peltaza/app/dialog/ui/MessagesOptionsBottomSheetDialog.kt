/*
 * Shows a bottom sheet with delete, unmatch and block rows and reports the tapped row to a
 * listener as an integer code. The sheet is forced fully expanded each time it appears. The
 * unmatch row's visibility comes from the "showUnmatchButton" argument. The listener must be set
 * before any row is tapped.
 */
package com.peltaza.app.dialog.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.peltaza.app.R
import com.peltaza.app.ui.anko.setVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MessagesOptionsBottomSheetDialog() : BottomSheetDialogFragment() {
    interface OnMessagesOptionsShowListener {
        /**
         * Receives 0 for delete, 1 for unmatch and 2 for block, one code for each row wired in
         * onViewCreated.
         */
        fun onOptionsDialogShow(position: Int)
    }

    /**
     * Each row's click handler dereferences this field with !!, so tapping a row while it is null
     * throws a NullPointerException.
     */
    @JvmField
    var mOnMessagesOptionsShowListener: OnMessagesOptionsShowListener? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { dialogInterface ->
            val sheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheetInternal = sheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // Sets the sheet to STATE_EXPANDED so all rows are visible at once, without a drag.
            // The !! throws if the Material container view is not found.
            BottomSheetBehavior.from(bottomSheetInternal!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_sheet_options_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.lineDeleteMessage).setOnClickListener {
            mOnMessagesOptionsShowListener!!.onOptionsDialogShow(0)
            // Only the delete row dismisses the sheet itself. Block and unmatch leave it open for
            // the listener to handle.
            dismiss()
        }
        view.findViewById<View>(R.id.lineBlockUser).setOnClickListener {
            mOnMessagesOptionsShowListener!!.onOptionsDialogShow(2)
        }
        val uv = view.findViewById<View>(R.id.lineUnmatchMessage)
        uv.setOnClickListener { mOnMessagesOptionsShowListener!!.onOptionsDialogShow(1) }
        val args = arguments
        // Missing arguments or a missing key give false here.
        uv.setVisible(args?.getBoolean("showUnmatchButton") ?: false)
    }
}
