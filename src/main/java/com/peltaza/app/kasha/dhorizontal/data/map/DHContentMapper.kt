/*
 * Property delegate that builds screen content from a Kasha: it parses the content JSON, then
 * copies the close-button settings from the Kasha onto the result.
 */
package com.peltaza.app.kasha.dhorizontal.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.dhorizontal.data.DHContent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DHContentMapper : ReadOnlyProperty<Kasha, DHContent> {
    override fun getValue(thisRef: Kasha, property: KProperty<*>): DHContent = with(thisRef) {
        val content = content
        val startupContent: DHContent = GsonProvider.gson.fromJson(content.toString(), DHContent::class.java)
        // These assignments must happen before closeBtnAppearance is first read, because that lazy
        // value keeps whatever it saw.
        startupContent.closeGravity = closeGravity
        startupContent.skippable = skippable
        startupContent.showCloseWhenBuy = showCloseWhenBuy
        startupContent.closeBtnOpacity = closeBtnOpacity
        startupContent.closeBtnDelay = closeBtnDelay
        startupContent
    }
}
