/*
 * Click handler that hands its captured form to the fragment's onAuthButtonClick, ignoring the
 * clicked view.
 */
package com.peltaza.app.auth.login.fragment

import android.view.View
import com.peltaza.app.auth.data.AuthForm

class AuthButtonClick1(
  private val form: AuthForm,
  private val fragment: LoginFragment
) : (View) -> Unit {
  override fun invoke(view: View) {
    fragment.onAuthButtonClick(form)
  }
}
