/*
 * A read-only property delegate on PromoOffer that turns the offer's content into
 * LifetimeWinbackPromoContent using the shared Gson instance.
 */
package com.peltaza.app.common.data.payment.offer.content.mappers

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.LifetimeWinbackPromoContent
import com.peltaza.app.common.parsing.GsonProvider
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class LifetimeWinbackPromoContentMapper : ReadOnlyProperty<PromoOffer, LifetimeWinbackPromoContent> {
  override fun getValue(thisRef: PromoOffer, property: KProperty<*>): LifetimeWinbackPromoContent {
    // Parses the toString text of content again on every property read, because nothing is cached
    // between reads.
    return GsonProvider.gson.fromJson(thisRef.content.toString(), LifetimeWinbackPromoContent::class.java)
  }
}
