/*
 * Adds a Bundle extension property that parses the disclaimer again on each read.
 */
@file:JvmName("MotionDisclaimerMapperKt")

package com.peltaza.app.kasha.motion.data.map

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.motion.data.MotionDisclaimer

val Bundle.mapToMotionDisclaimer: MotionDisclaimer by MotionDisclaimerMapper()
