/*
 * Read-only PromoOffer property delegate that decodes the offer's content into
 * PromoMixLimitsContent through the shared Gson instance.
 */
package com.peltaza.app.common.data.payment.offer.content.mappers

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.PromoMixLimitsContent
import com.peltaza.app.common.parsing.GsonProvider
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class PromoMixLimitsContentMapper : ReadOnlyProperty<PromoOffer, PromoMixLimitsContent> {

  override fun getValue(thisRef: PromoOffer, property: KProperty<*>): PromoMixLimitsContent {
    // Reparses on every access, and the target class comes from the explicit class argument rather
    // than from the delegated property's declared type.
    return GsonProvider.gson.fromJson(thisRef.content.toString(), PromoMixLimitsContent::class.java)
  }

}
