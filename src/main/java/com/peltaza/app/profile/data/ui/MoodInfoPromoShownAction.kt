/*
 * Builds a handler that enqueues the bottom-sheet promo pageview event, with the mood name sent as
 * its promo type.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson

internal fun MoodInfoPromoShownAction(fragment: ProfileFragment, moodName: String): () -> Unit = {
    fragment.trackService.trackEvent("pageview_bottomSheetPromo", mapOf("promo_type" to moodName).toJson())
        .enqueue(TrackingRequestCallback)
}
