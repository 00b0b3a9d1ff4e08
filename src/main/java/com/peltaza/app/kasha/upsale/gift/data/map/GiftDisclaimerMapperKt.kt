/*
 * Exposes GiftDisclaimerMapper as a Bundle extension property, parsed on each access.
 */
@file:JvmName("GiftDisclaimerMapperKt")

package com.peltaza.app.kasha.upsale.gift.data.map

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.gift.data.GiftDisclaimer

val Bundle.mapToGiftDisclaimer: GiftDisclaimer by GiftDisclaimerMapper()
