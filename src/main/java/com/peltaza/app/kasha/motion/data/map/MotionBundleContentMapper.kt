/*
 * Parses a Bundle's JSON content string into MotionBundleContent using the shared Gson instance,
 * and serves as a read-only property delegate.
 */
package com.peltaza.app.kasha.motion.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.motion.data.MotionBundleContent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class MotionBundleContentMapper : ReadOnlyProperty<Bundle, MotionBundleContent> {
    override fun getValue(thisRef: Bundle, property: KProperty<*>): MotionBundleContent {
        val content = MotionBundleContent::class.java
        // The parse runs again on every property read and nothing is cached, so each read builds a
        // new object.
        return GsonProvider.gson.fromJson(thisRef.content, content)
    }
}
