package com.peltaza.app.profile.data.photo.photoview

import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener

/**
 * Only the positive button acts: it dismisses the dialog. The neutral
 * and tracking hooks do nothing.
 */
class MainPhotoIsBadDialogListener : OnCornerDialogFragmentListener {

    override fun onPositiveButtonClick(fragment: CornerDialogFragment) {
        fragment.dismiss()
    }

    override fun onNeutralButtonClick(fragment: CornerDialogFragment) {
        // do nothing
    }

    override fun trackOnShow(fragment: CornerDialogFragment) {

    }

    override fun trackOnClose(fragment: CornerDialogFragment) {

    }


}
