/*
 * Sends one analytics event when the user sends an icebreaker. The event carries the stored owner
 * id and the optional push id, and the request is queued with the shared tracking callback instead
 * of being awaited.
 */
package com.peltaza.app.icebreaker.data

import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson

class IcebreakerAnalytics(
    override val trackService: TrackService
) : BaseAnalytics() {

    fun trackClickIcebreakerSend(
        userId: Long,
        iceId: Long,
        orderNum: Int,
        pushId: String?
    ) {
        trackService.trackEventAndCtx(
            "click_icebreaker_send",
            mutableMapOf(
                "user_id" to userId,
                "ice_id" to iceId,
                "order_num" to orderNum + 1
            ).toJson(),
            OwnerPrefs.sharedPreferences.getLong("ownerId", -1L),
            pushId,
        ).enqueue(TrackingRequestCallback)
    }

}
