/*
 * Parses a Bundle's content JSON into an upsale bundle model, choosing the SplitBtn or MonoBtn
 * variant by viewType before passing it to the shared Gson instance.
 */
package com.peltaza.app.kasha.upsale.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.data.UpsaleBundleContent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class UpsaleBundleContentMapper : ReadOnlyProperty<Bundle, UpsaleBundleContent> {
    override fun getValue(thisRef: Bundle, property: KProperty<*>): UpsaleBundleContent {
        val json = thisRef.content
        // A missing or non-numeric viewType throws inside runCatching and becomes -1, so only
        // viewType 19 selects SplitBtn and anything else, such as 7 or -1, gives MonoBtn.
        val type = json
            .runCatching { get("viewType").asInt }
            .getOrNull() ?: -1
        val clazz = if (type == 19) {
            UpsaleBundleContent.SplitBtn::class
        } else {
            UpsaleBundleContent.MonoBtn::class
        }
        return GsonProvider.gson.fromJson(json, clazz.java)
    }
}
