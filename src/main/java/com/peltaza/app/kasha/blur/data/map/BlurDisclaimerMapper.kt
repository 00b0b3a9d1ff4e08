/*
 * Parses a Bundle's disclaimer JSON into a BlurDisclaimer with the shared Gson instance. As a
 * property delegate, it runs again on each read of the delegated property.
 */
package com.peltaza.app.kasha.blur.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.blur.data.BlurDisclaimer
import com.peltaza.app.kasha.data.local.Bundle
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BlurDisclaimerMapper : ReadOnlyProperty<Bundle, BlurDisclaimer> {
    override fun getValue(thisRef: Bundle, property: KProperty<*>): BlurDisclaimer {
        return GsonProvider.gson.fromJson(thisRef.disclaimer, BlurDisclaimer::class.java)
    }
}
