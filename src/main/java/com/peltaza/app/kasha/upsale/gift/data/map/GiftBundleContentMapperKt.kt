/*
 * Exposes GiftBundleContentMapper as a Bundle extension property, parsed on each access.
 */
@file:JvmName("GiftBundleContentMapperKt")

package com.peltaza.app.kasha.upsale.gift.data.map

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.gift.data.GiftBundleContent

val Bundle.mapToGiftContent: GiftBundleContent by GiftBundleContentMapper()
