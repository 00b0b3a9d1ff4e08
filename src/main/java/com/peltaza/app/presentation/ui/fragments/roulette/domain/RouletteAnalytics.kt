/*
 * Holds the winning roulette sector and a spin flag, and turns the winner into a JSON tracking
 * payload.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.domain

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteSector

class RouletteAnalytics(override val trackService: TrackService): BaseAnalytics() {

    var winnerItem: RouletteSector? = null
    var spin: Boolean = true

    val trackData: String?
        get() {
            // With no winner the payload is null. A subscribe sector sends only its discount; any
            // other sector maps its feature to its count, so feature "x" with count 3 gives the
            // map x to 3.
            winnerItem?.let {
                if (it.type == "subscribe") {
                    return mapOf("discount" to it.discount).toJson()
                }
                return mapOf(it.feature to it.count).toJson()
            }
            return null
        }
}
