package com.peltaza.app.center.adapters.holders

import android.view.View
import com.peltaza.app.center.adapters.items.CenterEventItem

// Click handler that reports the promo's boosting state to the listener
class BoostStatusPromoActionClick(
    private val vh: BoostStatusPromoVH,
    private val promo: CenterEventItem.CenterBoostStatusPromo
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Reads isBoosting at click time from the promo captured when the handler was made.
        vh.listener.boostStatusPromoClick(promo.isBoosting)
    }
}
