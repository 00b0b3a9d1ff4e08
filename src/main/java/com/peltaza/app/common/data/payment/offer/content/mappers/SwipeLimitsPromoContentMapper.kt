/*
 * Delegate that parses a PromoOffer's content into SwipeLimitsPromoContent with the shared Gson
 * instance each time the property is read.
 */
package com.peltaza.app.common.data.payment.offer.content.mappers

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.SwipeLimitsPromoContent
import com.peltaza.app.common.parsing.GsonProvider
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class SwipeLimitsPromoContentMapper : ReadOnlyProperty<PromoOffer, SwipeLimitsPromoContent> {

  override fun getValue(thisRef: PromoOffer, property: KProperty<*>): SwipeLimitsPromoContent {
    // The property argument is ignored, and the result depends only on the current content of
    // thisRef.
    return GsonProvider.gson.fromJson(thisRef.content.toString(), SwipeLimitsPromoContent::class.java)
  }

}
