/*
 * Reports a close click on the promo bottom sheet through trackEventLookingForGender.
 */
package com.peltaza.app.liveconnect.ui

internal class LiveConnectActivityOnNavigationEvents13(private val activity: LiveConnectActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.analytics.trackEventLookingForGender("click_bottomSheetPromo_" + "close")
    }
}
