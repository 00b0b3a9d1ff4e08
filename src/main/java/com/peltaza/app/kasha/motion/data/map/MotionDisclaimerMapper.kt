/*
 * Parses a Bundle's disclaimer JSON string into MotionDisclaimer using the shared Gson instance,
 * and serves as a read-only property delegate.
 */
package com.peltaza.app.kasha.motion.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.motion.data.MotionDisclaimer
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class MotionDisclaimerMapper : ReadOnlyProperty<Bundle, MotionDisclaimer> {
    override fun getValue(thisRef: Bundle, property: KProperty<*>): MotionDisclaimer {
        val content = MotionDisclaimer::class.java
        // This reads the disclaimer field rather than content, so the disclaimer and the content
        // of one Bundle are parsed separately.
        return GsonProvider.gson.fromJson(thisRef.disclaimer, content)
    }
}
