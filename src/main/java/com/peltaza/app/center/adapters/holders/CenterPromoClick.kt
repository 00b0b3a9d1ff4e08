package com.peltaza.app.center.adapters.holders

import android.view.View
import com.peltaza.app.owner.PersonalizedPromo

// Click handler that opens the promo's deeplink, if it has one
class CenterPromoClick(
    private val vh: CenterPromoVH,
    private val personalizedPromo: PersonalizedPromo
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // A promo without deeplinkObject passes null, which the listener must accept.
        vh.listener.onPromoClick(personalizedPromo.deeplinkObject?.asUri())
    }
}
