/*
 * Tracks the continue click on the promo bottom sheet and then starts connecting.
 */
package com.peltaza.app.liveconnect.ui

internal class LiveConnectActivityOnNavigationEvents14(private val activity: LiveConnectActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.analytics.trackEventLookingForGender("click_bottomSheetPromo_" + "continue")
        // connect is called with false only after the event is tracked.
        activity.viewModel.connect(false)
    }
}
