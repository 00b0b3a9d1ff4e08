/*
 * Builds a BlurContent for a Kasha in two steps. Gson first parses the Kasha's content, and then
 * the close-button and skip settings are copied over from the Kasha itself.
 */
package com.peltaza.app.kasha.blur.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.blur.data.BlurContent
import com.peltaza.app.kasha.data.local.Kasha
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BlurContentMapper : ReadOnlyProperty<Kasha, BlurContent> {
    override fun getValue(thisRef: Kasha, property: KProperty<*>): BlurContent {
        // The content is turned into a string and parsed again. The apply block runs after
        // parsing, so these five assignments replace any values Gson read from the JSON.
        return GsonProvider.gson.fromJson(thisRef.content.toString(), BlurContent::class.java)
            .apply {
                closeGravity = thisRef.closeGravity
                closeBtnDelay = thisRef.closeBtnDelay
                closeBtnOpacity = thisRef.closeBtnOpacity
                showCloseWhenBuy = thisRef.showCloseWhenBuy
                skippable = thisRef.skippable
            }
    }
}
