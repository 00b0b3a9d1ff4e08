/*
 * Parses a Bundle's disclaimer JSON into an UpsaleDisclaimer with the shared Gson instance. Unlike
 * the content mapper, it makes no choice of variant, and every call parses the JSON again.
 */
package com.peltaza.app.kasha.upsale.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.data.UpsaleDisclaimer
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class UpsaleDisclaimerMapper : ReadOnlyProperty<Bundle, UpsaleDisclaimer> {
    override fun getValue(thisRef: Bundle, property: KProperty<*>): UpsaleDisclaimer {
        val json = thisRef.disclaimer
        return GsonProvider.gson.fromJson(json, UpsaleDisclaimer::class.java)
    }
}
