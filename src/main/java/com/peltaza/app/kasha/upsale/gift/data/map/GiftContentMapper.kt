/*
 * Acts as a property delegate that builds a GiftContent for an Upsale. Gson parses the upsale's
 * content JSON, then the skip and close-button settings are copied from the Upsale itself.
 */
package com.peltaza.app.kasha.upsale.gift.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Upsale
import com.peltaza.app.kasha.upsale.gift.data.GiftContent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class GiftContentMapper : ReadOnlyProperty<Upsale, GiftContent> {
    override fun getValue(thisRef: Upsale, property: KProperty<*>): GiftContent {
        val giftContent = GsonProvider.gson.fromJson(thisRef.content.toString(), GiftContent::class.java)
        // These assignments follow parsing, so the Upsale's values replace any same-named fields
        // read from the JSON.
        giftContent.skippable = thisRef.skippable
        giftContent.showCloseWhenBuy = thisRef.showCloseWhenBuy
        giftContent.closeBtnOpacity = thisRef.closeBtnOpacity
        giftContent.closeBtnDelay = thisRef.closeBtnDelay
        return giftContent
    }
}
