/*
 * Read-only delegate that turns the content of a PromoOffer into TrialUpgradePromoContent with the
 * shared GsonProvider instance.
 */
package com.peltaza.app.common.data.payment.offer.content.mappers

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.TrialUpgradePromoContent
import com.peltaza.app.common.parsing.GsonProvider
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class TrialUpgradePromoContentMapper : ReadOnlyProperty<PromoOffer, TrialUpgradePromoContent> {
  override fun getValue(thisRef: PromoOffer, property: KProperty<*>): TrialUpgradePromoContent {
    // Converts content to its string form first, because this call to fromJson takes JSON text,
    // and it repeats the parse on every read.
    return GsonProvider.gson.fromJson(thisRef.content.toString(), TrialUpgradePromoContent::class.java)
  }
}
