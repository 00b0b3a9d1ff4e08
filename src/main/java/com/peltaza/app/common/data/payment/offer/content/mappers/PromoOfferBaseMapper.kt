package com.peltaza.app.common.data.payment.offer.content.mappers

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.PromoOfferBaseContent
import com.peltaza.app.common.parsing.GsonProvider
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Delegate over the offer's content read as the base content; parsed anew on every read.
 */
internal object PromoOfferBaseMapper : ReadOnlyProperty<PromoOffer, PromoOfferBaseContent> {

  override fun getValue(thisRef: PromoOffer, property: KProperty<*>): PromoOfferBaseContent {
    return GsonProvider.gson.fromJson(thisRef.content.toString(), PromoOfferBaseContent::class.java)
  }

}
