/*
 * Click handler that starts sign-in on the login fragment.
 */
package com.peltaza.app.auth.login.fragment

import android.view.View

private class SignInClickAction(private val fragment: LoginFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.doSignIn()
    }
}
