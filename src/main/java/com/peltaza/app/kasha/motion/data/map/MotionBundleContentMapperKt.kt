/*
 * Adds a Bundle extension property whose every read parses the content through one shared,
 * stateless mapper.
 */
@file:JvmName("MotionBundleContentMapperKt")

package com.peltaza.app.kasha.motion.data.map

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.motion.data.MotionBundleContent

val Bundle.mapToMotionContent: MotionBundleContent by MotionBundleContentMapper()
