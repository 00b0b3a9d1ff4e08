/*
 * Sends two daily-pack analytics events, a page view and a take click, each with its parameters
 * gathered in a map and passed to trackEvent as a JSON string.
 */
package com.peltaza.app.promo.presentation.daily.util

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.promo.domain.pack.FeatureItem

class DailyPackAnalytics(override val trackService: TrackService) : BaseAnalytics() {

    fun trackDailyPackOnStartPageView(
        screenType: String?,
        features: List<FeatureItem>?,
        shows: Long? = null,
        basic: Long? = null
    ) {
        trackEvent(
            "pageview_dailyFeaturesPack",
            hashMapOf<String, Any?>().apply {
                put("screen_type", screenType ?: "empty")
                // shows and basic are added only when they are non-null, so a missing value leaves
                // out the key instead of sending null.
                shows?.also { put("shows", it) }
                basic?.also { put("basic", it) }
                // Each feature adds its type as the key and its count as the value. A null type
                // becomes "null", and when two items share a type only the later count is kept.
                features?.forEach { item ->
                    put((item.type ?: "null"), item.count)
                }
            }.toJson()
        )
    }

    fun trackClickTake(screenType: String?, features: List<FeatureItem>?) {
        trackEvent(
            "click_dailyFeaturesPack_take",
            hashMapOf<String, Any?>().apply {
                put("screen_type", screenType ?: "empty")
                features?.forEach { item ->
                    put((item.type ?: "null"), item.count)
                }
            }.toJson()
        )
    }
}
