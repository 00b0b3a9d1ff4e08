/*
 * Property delegate that decodes a PromoOffer's content into UpgradeSwitcherPromoContent, with its
 * propositions and features, through the shared Gson instance.
 */
package com.peltaza.app.common.data.payment.offer.content.mappers

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.UpgradeSwitcherPromoContent
import com.peltaza.app.common.parsing.GsonProvider
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class UpgradeSwitcherPromoContentMapper : ReadOnlyProperty<PromoOffer, UpgradeSwitcherPromoContent> {

    override fun getValue(thisRef: PromoOffer, property: KProperty<*>): UpgradeSwitcherPromoContent {
        // Each read yields a new UpgradeSwitcherPromoContent in which keys absent from the JSON
        // keep their defaults.
        return GsonProvider.gson.fromJson(thisRef.content.toString(), UpgradeSwitcherPromoContent::class.java)
    }
}
