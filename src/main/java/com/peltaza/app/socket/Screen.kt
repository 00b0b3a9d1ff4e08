/*
 * Defines the screens that can be queued for display, each with a fixed priority and a mutable
 * pending flag; compareTo sets the order ScreenQueue's PriorityQueue uses.
 */
package com.peltaza.app.socket

import com.peltaza.app.bottomsheet.entity.DynamicSheetData
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.promo.presentation.feature.PromoFeatureResponse

sealed class Screen(val priority: Int, var pending: Boolean = false) : Comparable<Screen> {

    override fun compareTo(other: Screen): Int {
        // Non-pending screens come first because false sorts before true; ties go to the lower
        // priority number, e.g. a pending Roulette (3) follows a FeaturePromo (4).
        if (this.pending != other.pending) return this.pending.compareTo(other.pending)
        return this.priority.compareTo(other.priority)
    }

    /** Whether it was handled or not */
    var handled = false

    data class DailyPack(val dailyPack: com.peltaza.app.promo.data.daily.DailyPack) : Screen(1)

    data class FeaturePromo(val promo: PromoFeatureResponse) : Screen(4)

    data class OnlinePromo(val promo: FunnelResponse.PromoOnline) : Screen(5)

    /**
     * Not a data class, so equal-content instances stay unequal and both pass the queue's
     * duplicate check.
     */
    class DynamicBottomSheet(val data: DynamicSheetData) : Screen(6)
    class Roulette : Screen(3, true)
}
