/*
 * Switches the login screen between email and phone input: it logs which option was tapped, flips
 * the fragment's isEmailLogin flag, refreshes the sign-in button's state and texts for the new
 * mode, then animates the swap of the two panels.
 */
package com.peltaza.app.auth.login.fragment

import android.view.View
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class ToggleLoginInputsClick(private val fragment: LoginFragment) : (View) -> Unit {
  override fun invoke(view: View) {
    // A 200 ms auto transition fades and moves the panels.
    val transition: TransitionSet = AutoTransition().apply { duration = 200 }

    val viewToHide: View
    val viewToVisible: View

    if (fragment.isEmailLogin) {
      fragment.trackingService.trackClick(fragment.pageView,
        "use_phone", ctx = "pageview_${fragment.pageView}")
      viewToHide = fragment.emailInputPanel()
      viewToVisible = fragment.phoneInputPanel()
    } else {
      fragment.trackingService.trackClick(fragment.pageView,
        "use_email", ctx = "pageview_${fragment.pageView}")
      viewToHide = fragment.phoneInputPanel()
      viewToVisible = fragment.emailInputPanel()
    }

    // The flag flips before the button refresh so validity and texts reflect the newly shown mode.
    fragment.isEmailLogin = !fragment.isEmailLogin

    fragment.activateSignInBtn(fragment.isInputsValid())
    fragment.changeTextForBtns()

    // This must begin before the visibility changes so the transition captures both layouts.
    TransitionManager.beginDelayedTransition(fragment.rootPanel, transition)
    // The panel being shown may not be in the hierarchy yet; insert it where the hidden one sits.
    if (!viewToVisible.isAttachedToWindow) {
      val anchorIndex = fragment.rootPanel.indexOfChild(viewToHide)
      // Inserting at the hidden panel's index pushes that panel one slot later.
      fragment.rootPanel.addView(viewToVisible, anchorIndex)
    }
    viewToHide.gone()
    viewToVisible.visible()
  }
}
