/*
 * Builds a handler that enqueues the bottom-sheet promo OK tracking event, with the mood name sent
 * as its promo type.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson

internal fun MoodInfoPromoOkAction(fragment: ProfileFragment, moodName: String): () -> Unit = {
    fragment.trackService.trackEvent("click_bottomSheetPromo_ok", mapOf("promo_type" to moodName).toJson())
        .enqueue(TrackingRequestCallback)
}
