/*
 * Handles taps on links in a text view, forwarding only the support link to the presenter.
 */
package com.peltaza.app.auth.login.fragment

import android.widget.TextView
import com.peltaza.app.ui.support.BetterLinkMovementMethod

internal class SupportLinkClickListener(private val supportLink: String,
                                        private val fragment: LoginFragment) : BetterLinkMovementMethod.OnLinkClickListener {

    override fun onClick(textView: TextView?, url: String): Boolean {
        if (url == supportLink) fragment.authPresenter.onSupportClick()
        // Returns true for every link, marking the click as handled.
        return true
    }

}
