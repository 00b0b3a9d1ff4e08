/*
 * Every read of mapToUpsaleDisclaimer parses the Bundle's disclaimer JSON again through
 * UpsaleDisclaimerMapper.
 */
@file:JvmName("UpsaleDisclaimerMapperKt")

package com.peltaza.app.kasha.upsale.data.map

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.data.UpsaleDisclaimer

val Bundle.mapToUpsaleDisclaimer: UpsaleDisclaimer by UpsaleDisclaimerMapper()
