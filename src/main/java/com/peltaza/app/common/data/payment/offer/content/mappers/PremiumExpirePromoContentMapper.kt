/*
 * Delegate for a PromoOffer property that yields PremiumExpirePromoContent by parsing the offer's
 * content with the shared GsonProvider instance.
 */
package com.peltaza.app.common.data.payment.offer.content.mappers

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.PremiumExpirePromoContent
import com.peltaza.app.common.parsing.GsonProvider
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class PremiumExpirePromoContentMapper : ReadOnlyProperty<PromoOffer, PremiumExpirePromoContent> {

  override fun getValue(thisRef: PromoOffer, property: KProperty<*>): PremiumExpirePromoContent {
    // Each read converts content to text and builds a new object, so two reads return distinct
    // instances.
    return GsonProvider.gson.fromJson(thisRef.content.toString(), PremiumExpirePromoContent::class.java)
  }

}
