/*
 * Builds the unmatch confirmation listener: the neutral button only dismisses the dialog, and the
 * positive button dismisses it and then unlikes through the view model.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener

internal fun UnMatchConfirmListener(fragment: ProfileFragment): OnCornerDialogFragmentListener =
    object : OnCornerDialogFragmentListener {
        // Nothing is tracked when the dialog is shown or closed.
        override fun trackOnShow(corner: CornerDialogFragment) {}

        override fun trackOnClose(corner: CornerDialogFragment) {}

        override fun onNeutralButtonClick(dialog: CornerDialogFragment) {
            dialog.dismiss()
        }

        override fun onPositiveButtonClick(dialog: CornerDialogFragment) {
            dialog.dismiss()
            fragment.viewModel.doUnlike()
        }
    }
