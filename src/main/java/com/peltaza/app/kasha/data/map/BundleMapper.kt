/*
 * Turns a KashaBundle into a Bundle via the extension property map. Its delegate rebuilds the
 * Bundle on every read and replaces each null field with an empty value, zero or false.
 */
package com.peltaza.app.kasha.data.map

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.data.remote.KashaBundle
import com.google.gson.JsonObject
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/*

the code in this file is for mapping network and local models

*/

val KashaBundle.map: Bundle by BundleMapper()

class BundleMapper : ReadOnlyProperty<KashaBundle, Bundle> {
    // Arguments are positional, so their order must follow Bundle's constructor.
    override fun getValue(thisRef: KashaBundle, property: KProperty<*>): Bundle =
        Bundle(
            thisRef.key ?: "",
            thisRef.type ?: "",
            thisRef.order ?: 0,
            thisRef.price ?: 0.0,
            thisRef.trial ?: false,
            thisRef.content ?: JsonObject(),
            thisRef.disclaimer ?: JsonObject()
        )
}
