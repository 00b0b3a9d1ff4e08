/*
 * Property delegate that parses a bundle's disclaimer field into a disclaimer object using the
 * shared Gson instance.
 */
package com.peltaza.app.kasha.dhorizontal.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.dhorizontal.data.DHDisclaimer
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DHDisclaimerMapper : ReadOnlyProperty<Bundle, DHDisclaimer> {
    /**
     * Runs on each read, and the parsed result is not cached.
     */
    override fun getValue(thisRef: Bundle, property: KProperty<*>): DHDisclaimer =
        with(thisRef){
            GsonProvider.gson.fromJson(disclaimer, DHDisclaimer::class.java)
        }
}
