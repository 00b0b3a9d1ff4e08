/*
 * Handles the corner dialog shown after a failed login: the positive button reopens the keyboard
 * on the email input, if present, then dismisses the dialog.
 */
package com.peltaza.app.auth.login.fragment

import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener
import com.peltaza.app.ui.openKeyBoard

class FailedLoginDialogListener(private val fragment: LoginFragment) : OnCornerDialogFragmentListener {
  override fun onPositiveButtonClick(fragment: CornerDialogFragment) {
    // The parameter named fragment is the dialog, so the login fragment is reached through the
    // qualified this.
    this@FailedLoginDialogListener.fragment.emailPanel?.emailInput?.let { this@FailedLoginDialogListener.fragment.openKeyBoard(it) }
    fragment.dismiss()
  }
  override fun onNeutralButtonClick(fragment: CornerDialogFragment) {}
  override fun trackOnShow(fragment: CornerDialogFragment) {}
  override fun trackOnClose(fragment: CornerDialogFragment) {}
}
