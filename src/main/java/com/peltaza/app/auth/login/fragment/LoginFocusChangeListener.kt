/*
 * Reacts to the login container gaining focus by closing the keyboard and making the parent
 * fragment listen for key events.
 */
package com.peltaza.app.auth.login.fragment

import android.view.View
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.presentation.ui.utils.ui.UiUtils

class LoginFocusChangeListener(private val fragment: LoginFragment): View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Ignored while the fragment is detached, because requireActivity would throw.
        if (!fragment.isAdded) {
            return
        }

        if (v.id == fragment.containerId && hasFocus) {
            UiUtils.closeKeyboard(fragment.requireActivity())

            val parent = fragment.parentFragment as BatyaFragment
            parent.subscribeOnKeyEvents()
        }
    }
}
