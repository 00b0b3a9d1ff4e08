/*
 * Reports the finder popup variant of the hidden-likes promo and overrides skipPromo to false. The
 * dismiss, reveal-click and page-view events each send a body with the likes count. That count is
 * read from hiddenLikesPromo at the moment of the event, so it reflects the current state rather
 * than a cached value.
 */
package com.peltaza.app.promo.presentation.hidden_likes

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson

//Finder popup promo
class FinderHiddenLikesPromoFragment : BaseHiddenLikesPromoFragment() {

    override val skipPromo: Boolean = false

    override fun trackDismissEvent() {
        val likesCount = hiddenLikesPromo.likesCount()
        val trackBody = mapOf(
            "likes" to likesCount
        )
        val body = trackBody.toJson()
        trackService.trackEvent("click_popover_newLikes_close", body)
            .enqueue(TrackingRequestCallback)
    }

    override fun trackPositiveClickEvent() {
        val likesCount = hiddenLikesPromo.likesCount()
        val trackBody = mapOf(
            "likes" to likesCount
        )
        val body = trackBody.toJson()
        trackService.trackEvent("click_popover_newLikes_reveal", body).enqueue(
            TrackingRequestCallback)
    }

    /**
     * The negative button sends nothing, so closing the popup is reported only through
     * trackDismissEvent.
     */
    override fun trackNegativeClickEvent() {}

    override fun trackShowEvent() {
        val likesCount = hiddenLikesPromo.likesCount()
        val trackBody = mapOf(
            "likes" to likesCount
        )
        val body = trackBody.toJson()
        trackService.trackEvent("pageview_popover_newLikes", body).enqueue(TrackingRequestCallback)
    }
}
