package com.peltaza.app.editprofile.photos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone

/**
 * Actions on one photo of the owner's profile. [editMode] 1 is an ordinary photo (delete, make
 * main); 3 is the main photo (delete, upload another). Every action reports [imageIndex].
 */
class EditPhotoBottomSheetDialog : BottomSheetDialogFragment() {

    var editMode: Int = 1
    var imageIndex: Int = 0
    var mOnEditPhotoListener: OnEditPhotoListener? = null

    interface OnEditPhotoListener {
        fun onDelete(index: Int)
        fun onUploadPhoto(index: Int)
        fun onMainPhoto(index: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_sheet_edit_photo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same handling as BlurKashaClickListener's branch for this dialog.
        view.findViewById<View>(R.id.edit_photo_delete).setOnClickListener {
            mOnEditPhotoListener?.onDelete(imageIndex)
            dismiss()
        }

        val mainPhoto = view.findViewById<View>(R.id.edit_photo_main)
        val uploadPhoto = view.findViewById<View>(R.id.edit_photo_upload)
        if (editMode == 3) mainPhoto.gone() else uploadPhoto.gone()
        mainPhoto.onSingleClick {
            mOnEditPhotoListener?.onMainPhoto(imageIndex)
            dismiss()
        }
        uploadPhoto.onSingleClick {
            mOnEditPhotoListener?.onUploadPhoto(imageIndex)
            dismiss()
        }
    }
}
