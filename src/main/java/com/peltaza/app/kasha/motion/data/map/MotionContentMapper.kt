/*
 * Turns a Kasha into MotionContent. The content is parsed from JSON with Gson, and then five
 * close-button and skip settings are copied from the Kasha's own fields onto the result.
 */
package com.peltaza.app.kasha.motion.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.motion.data.MotionContent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class MotionContentMapper : ReadOnlyProperty<Kasha, MotionContent> {
    override fun getValue(thisRef: Kasha, property: KProperty<*>): MotionContent {
        // Parsing uses the string form of content, so its toString must give the JSON text.
        return GsonProvider.gson.fromJson(thisRef.content.toString(), MotionContent::class.java)
            .apply {
                // These assignments run after parsing, so the Kasha's values replace any
                // same-named keys that came from the JSON.
                this.closeGravity = thisRef.closeGravity
                this.skippable = thisRef.skippable
                this.showCloseWhenBuy = thisRef.showCloseWhenBuy
                this.closeBtnOpacity = thisRef.closeBtnOpacity
                this.closeBtnDelay = thisRef.closeBtnDelay
            }
    }
}
