/*
 * Builds an Upsale from a KashaUpsale via the map extension. It uses the same null defaults as the
 * Kasha mapping and converts each bundle through KashaBundle.map.
 */
package com.peltaza.app.kasha.data.map

import com.peltaza.app.kasha.data.local.Upsale
import com.peltaza.app.kasha.data.remote.KashaUpsale
import com.google.gson.JsonObject
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

val KashaUpsale.map: Upsale by UpsaleMapper()

class UpsaleMapper : ReadOnlyProperty<KashaUpsale, Upsale> {
    // Unlike the Kasha mapping, closeGravity is passed last here; arguments are positional, so
    // this order must match Upsale's constructor.
    override fun getValue(thisRef: KashaUpsale, property: KProperty<*>): Upsale =
        Upsale(
            thisRef.type ?: "",
            thisRef.closeBtnOpacity ?: 1f,
            thisRef.showCloseWhenBuy ?: false,
            thisRef.closeBtnDelay ?: 0L,
            thisRef.autoClose ?: true,
            thisRef.skippable ?: true,
            thisRef.loaderType ?: 0,
            thisRef.content ?: JsonObject(),
            thisRef.bundleList?.map { it.map } ?: listOf(),
            thisRef.closeGravity ?: 0
        )
}
