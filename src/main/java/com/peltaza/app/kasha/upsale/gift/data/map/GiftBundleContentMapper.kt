/*
 * Acts as a property delegate that parses a Bundle's content JSON into GiftBundleContent with the
 * shared Gson instance.
 */
package com.peltaza.app.kasha.upsale.gift.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.gift.data.GiftBundleContent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class GiftBundleContentMapper : ReadOnlyProperty<Bundle, GiftBundleContent> {

    override fun getValue(thisRef: Bundle, property: KProperty<*>): GiftBundleContent {
        // Runs on every read of the delegated property, so the JSON is parsed again each time and
        // nothing is cached.
        return GsonProvider.gson.fromJson(thisRef.content.toString(), GiftBundleContent::class.java)
    }
}
