package com.peltaza.app.center.adapters.holders

import android.view.View
import com.peltaza.app.center.adapters.items.CenterEventItem

/**
 * Same as BoostStatusPromoActionClick, so both bound views report the same state.
 */
class BoostStatusPromoRootClick(
    private val vh: BoostStatusPromoVH,
    private val promo: CenterEventItem.CenterBoostStatusPromo
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        vh.listener.boostStatusPromoClick(promo.isBoosting)
    }
}
