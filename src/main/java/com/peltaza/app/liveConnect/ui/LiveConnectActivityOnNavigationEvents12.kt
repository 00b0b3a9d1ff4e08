/*
 * Reports a page view of the promo bottom sheet through trackEventLookingForGender.
 */
package com.peltaza.app.liveconnect.ui

internal class LiveConnectActivityOnNavigationEvents12(private val activity: LiveConnectActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.analytics.trackEventLookingForGender("pageview_bottomSheetPromo")
    }
}
