/*
 * Action that resumes login by passing the captured credentials to the fragment's view model.
 */
package com.peltaza.app.auth.login.fragment

import com.peltaza.app.auth.data.AuthCredentials

class GdprProceedLogin(
  private val fragment: LoginFragment,
  private val cred: AuthCredentials
) : () -> Unit {
  override fun invoke() {
    fragment.viewModel.proceedLogin(cred)
  }
}
