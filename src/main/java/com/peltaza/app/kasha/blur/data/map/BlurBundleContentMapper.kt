/*
 * Decodes a Bundle's JSON content into one of two BlurBundleContent subtypes. The class works as a
 * read-only property delegate, so each read of the delegated property parses the content again
 * with the shared Gson instance.
 */
package com.peltaza.app.kasha.blur.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.blur.data.BlurBundleContent
import com.peltaza.app.kasha.data.local.Bundle
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BlurBundleContentMapper : ReadOnlyProperty<Bundle, BlurBundleContent> {
    /**
     * The viewType field is checked first because Gson needs the concrete subtype class before it
     * can parse.
     */
    override fun getValue(thisRef: Bundle, property: KProperty<*>): BlurBundleContent {
        val content = thisRef.content
        // viewType 19 is the split-button layout, anything else is the single-button one
        return if (content["viewType"].asInt == 19) {
            GsonProvider.gson.fromJson(content, BlurBundleContent.SplitBtn::class.java)
        } else {
            GsonProvider.gson.fromJson(content, BlurBundleContent.MonoBtn::class.java)
        }
    }
}
