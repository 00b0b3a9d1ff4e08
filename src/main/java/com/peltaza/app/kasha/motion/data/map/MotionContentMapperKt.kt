/*
 * Adds a Kasha extension property that parses and rebuilds MotionContent through one shared mapper
 * on every read.
 */
@file:JvmName("MotionContentMapperKt")

package com.peltaza.app.kasha.motion.data.map

import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.motion.data.MotionContent

val Kasha.mapToMotionContent: MotionContent by MotionContentMapper()
