/*
 * Implements the corner-dialog callback interface with only the positive button doing anything.
 * The neutral click, show tracking and close tracking are left empty, so they do nothing.
 */
package com.peltaza.app.auth.email

import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener

/**
 * Dismisses the failed-login dialog on its positive button.
 */
class FailedLoginCornerDialogListener : OnCornerDialogFragmentListener {
    override fun onPositiveButtonClick(fragment: CornerDialogFragment) {
        fragment.dismissAllowingStateLoss()
    }
    override fun onNeutralButtonClick(fragment: CornerDialogFragment) {}
    override fun trackOnShow(fragment: CornerDialogFragment) {}
    override fun trackOnClose(fragment: CornerDialogFragment) {}
}
