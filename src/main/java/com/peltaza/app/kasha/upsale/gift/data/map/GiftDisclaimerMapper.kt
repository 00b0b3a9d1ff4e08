/*
 * Acts as a property delegate that parses a Bundle's disclaimer JSON into a GiftDisclaimer with
 * the shared Gson instance.
 */
package com.peltaza.app.kasha.upsale.gift.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.gift.data.GiftDisclaimer
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class GiftDisclaimerMapper : ReadOnlyProperty<Bundle, GiftDisclaimer> {
    override fun getValue(thisRef: Bundle, property: KProperty<*>): GiftDisclaimer {
        // Nothing is cached, so every property read parses the disclaimer again.
        return GsonProvider.gson.fromJson(thisRef.disclaimer.toString(), GiftDisclaimer::class.java)
    }
}
