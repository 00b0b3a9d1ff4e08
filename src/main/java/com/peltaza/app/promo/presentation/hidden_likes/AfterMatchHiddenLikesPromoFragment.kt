/*
 * Sends tracking events for the after-match variant of the hidden-likes promo, and overrides
 * skipPromo to true. Each tracked event carries the same fixed promo_type body.
 */
package com.peltaza.app.promo.presentation.hidden_likes

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson

// After match
class AfterMatchHiddenLikesPromoFragment : BaseHiddenLikesPromoFragment() {

    override val skipPromo: Boolean = true

    fun trackEvent(eventName: String){
        val trackBody = mapOf(
            "promo_type" to "unblurPromoAfterMatch"
        )
        val body = trackBody.toJson()
        trackService.trackEvent(eventName, body).enqueue(TrackingRequestCallback)
    }

    /**
     * Dismissal sends no event here. Only the page view and the continue and close clicks are
     * reported.
     */
    override fun trackDismissEvent() {}

    override fun trackPositiveClickEvent() {
        trackEvent("click_bottomSheetPromo_continue")
    }

    override fun trackNegativeClickEvent() {
        trackEvent("click_bottomSheetPromo_close")
    }

    override fun trackShowEvent() {
        trackEvent("pageview_bottomSheetPromo")
    }
}
