/*
 * Builds a Kasha from a KashaResponse via the map extension, recomputed on each read. Nested
 * bundles and the upsale are converted through their own map properties, so changes to those
 * mappers reach every Kasha.
 */
package com.peltaza.app.kasha.data.map

import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.data.local.Upsale
import com.peltaza.app.kasha.data.remote.KashaResponse
import com.google.gson.JsonObject
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

val KashaResponse.map: Kasha by KashaMapper()

class KashaMapper : ReadOnlyProperty<KashaResponse, Kasha> {
    // A missing opacity defaults to 1f, autoClose and skippable default to true, and a null upsale
    // becomes Upsale().
    override fun getValue(thisRef: KashaResponse, property: KProperty<*>): Kasha =
        Kasha(
            thisRef.type ?: "",
            thisRef.closeBtnOpacity ?: 1f,
            thisRef.showCloseWhenBuy ?: false,
            thisRef.closeBtnDelay ?: 0L,
            thisRef.closeGravity ?: 0,
            thisRef.autoClose ?: true,
            thisRef.skippable ?: true,
            thisRef.loaderType ?: 0,
            thisRef.content ?: JsonObject(),
            thisRef.bundleList?.map { it.map } ?: listOf(),
            thisRef.upsale?.map ?: Upsale()
        )
}
