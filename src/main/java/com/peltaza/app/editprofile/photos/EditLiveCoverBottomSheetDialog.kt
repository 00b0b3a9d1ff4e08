/*
 * Shows a bottom sheet of live-cover actions: record, upload from gallery, toggle the enabled
 * state, and delete. The sheet is forced fully expanded once it is shown. Two boolean arguments
 * drive the layout: one picks the toggle label, and the other shows or hides both the toggle and
 * delete rows. Each tap forwards to the optional listener, which the host must set before the user
 * taps, and then dismisses the sheet.
 */
package com.peltaza.app.editprofile.photos

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EditLiveCoverBottomSheetDialog : BottomSheetDialogFragment() {

    var listener: EditLiveCoverBottomSheetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds its dialog as a
        // BottomSheetDialog.
        val dialog: BottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Open the sheet fully expanded
        dialog.setOnShowListener { shownDialog ->
            val bottomSheetDialog = shownDialog as BottomSheetDialog
            // design_bottom_sheet is the Material container that wraps the inflated content;
            // setting its behavior to expanded stops a tall sheet from opening only partly shown.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_sheet_live_cover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments bundle is missing, both flags become false, so the sheet shows the
        // enable label and hides the toggle and delete rows.
        val isEnable = arguments?.getBoolean("is_enable", false) ?: false
        val canEnable = arguments?.getBoolean("is_can_enable", false) ?: false

        val recLiveCover: View = view.findViewById(R.id.record_new_live_cover)
        recLiveCover.onSingleClick {
            // A null listener makes the tap only close the sheet.
            listener?.recordLiveCover()
            dismiss()
        }

        val uploadLiveCover: View = view.findViewById(R.id.upload_from_gallery)
        uploadLiveCover.onSingleClick {
            listener?.uploadFromGallery()
            dismiss()
        }

        val disableLiveCover: TextView = view.findViewById(R.id.disable_live_cover)
        disableLiveCover.text = if (isEnable) view.context.getString(R.string.live_cover_disable)
        else view.context.getString(R.string.live_cover_enable)
        disableLiveCover.onSingleClick {
            // This passes the current state, not the requested one: true means the cover is
            // enabled now and the row reads as disable.
            listener?.disableLiveCover(isEnable)
            dismiss()
        }

        val deleteLiveCover: View = view.findViewById(R.id.delete_live_cover)
        deleteLiveCover.onSingleClick {
            listener?.deleteLiveCover()
            dismiss()
        }

        // With canEnable false, only the record and upload rows stay visible.
        if (canEnable) {
            disableLiveCover.visible()
            deleteLiveCover.visible()
        } else {
            disableLiveCover.gone()
            deleteLiveCover.gone()
        }
    }
}
