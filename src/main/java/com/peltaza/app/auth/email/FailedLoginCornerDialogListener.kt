package com.peltaza.app.auth.email

import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener

/**
 * Dismisses the failed-login dialog on its positive button. A null fragment is ignored.
 */
class FailedLoginCornerDialogListener : OnCornerDialogFragmentListener {
    override fun onPositiveButtonClick(fragment: CornerDialogFragment?) {
        fragment?.dismissAllowingStateLoss()
    }
}
