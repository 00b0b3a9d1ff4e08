/*
 * A Kotlin property delegate that reads a Bundle's content string and parses it with the shared
 * Gson instance into a FullScreenBundleContent.
 */
package com.peltaza.app.kasha.fullScreen.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FullScreenBundleContentMapper : ReadOnlyProperty<Bundle, FullScreenBundleContent> {

    /**
     * Nothing is cached, so each property read parses the JSON again.
     */
    override fun getValue(
        thisRef: Bundle,
        property: KProperty<*>
    ) = GsonProvider.gson.fromJson(thisRef.content, FullScreenBundleContent::class.java)
}
