/*
 * Exposes disclaimer parsing as a Bundle extension property, parsed again on every read.
 */
@file:JvmName("DHDisclaimerMapperKt")

package com.peltaza.app.kasha.dhorizontal.data.map

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.dhorizontal.data.DHDisclaimer

val Bundle.mapToDHDisclaimer: DHDisclaimer by DHDisclaimerMapper()
