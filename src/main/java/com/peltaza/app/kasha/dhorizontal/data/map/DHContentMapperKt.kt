/*
 * Extension property that parses a Kasha into screen content on each read.
 */
@file:JvmName("DHContentMapperKt")

package com.peltaza.app.kasha.dhorizontal.data.map

import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.dhorizontal.data.DHContent

val Kasha.mapToDhContent: DHContent by DHContentMapper()
