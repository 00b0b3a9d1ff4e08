/*
 * A Bundle extension property whose every read runs UpsaleBundleContentMapper, which parses the
 * content JSON afresh each time.
 */
@file:JvmName("UpsaleBundleContentMapperKt")

package com.peltaza.app.kasha.upsale.data.map

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.data.UpsaleBundleContent

val Bundle.mapToUpsaleContent: UpsaleBundleContent by UpsaleBundleContentMapper()
