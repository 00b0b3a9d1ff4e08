/*
 * Gives a PromoOffer property, declared with by, the offer's content parsed as
 * SubscriptionStorePromoContent via the shared Gson instance.
 */
package com.peltaza.app.common.data.payment.offer.content.mappers

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.SubscriptionStorePromoContent
import com.peltaza.app.common.parsing.GsonProvider
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class SubscriptionStorePromoContentMapper : ReadOnlyProperty<PromoOffer, SubscriptionStorePromoContent> {

  override fun getValue(thisRef: PromoOffer, property: KProperty<*>): SubscriptionStorePromoContent {
    // No result is stored, so every read turns content into a string and decodes that string again
    // from scratch.
    return GsonProvider.gson.fromJson(thisRef.content.toString(), SubscriptionStorePromoContent::class.java)
  }

}
