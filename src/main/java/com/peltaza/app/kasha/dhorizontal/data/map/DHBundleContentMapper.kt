/*
 * Property delegate that parses a bundle's content field into a bundle-content object with the
 * shared Gson instance.
 */
package com.peltaza.app.kasha.dhorizontal.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.dhorizontal.data.DHBundleContent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DHBundleContentMapper : ReadOnlyProperty<Bundle, DHBundleContent> {
    /**
     * Called on every property read, so nothing is cached.
     */
    override fun getValue(thisRef: Bundle, property: KProperty<*>): DHBundleContent {
        val content = thisRef.content
        return GsonProvider.gson.fromJson(content, DHBundleContent::class.java)
    }
}
