/*
 * Records a click on a major crush good as the click_majorCrush event, passing the exchange time
 * as value and the goods id as id.
 */
package com.peltaza.app.majorCrush.domain

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService

class MajorCrushAnalytics(
    override val trackService: TrackService
) : BaseAnalytics() {
    fun trackClickMajorCrush(goodsId: Long, exchangeTime: String) {
        trackEvent("click_majorCrush", value = exchangeTime, id = goodsId)
    }
}
