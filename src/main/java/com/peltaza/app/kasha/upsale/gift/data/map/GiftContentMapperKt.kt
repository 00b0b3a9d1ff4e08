/*
 * Exposes GiftContentMapper as an Upsale extension property, parsed again on each access.
 */
@file:JvmName("GiftContentMapperKt")

package com.peltaza.app.kasha.upsale.gift.data.map

import com.peltaza.app.kasha.data.local.Upsale
import com.peltaza.app.kasha.upsale.gift.data.GiftContent

val Upsale.mapToGiftContent: GiftContent by GiftContentMapper()
