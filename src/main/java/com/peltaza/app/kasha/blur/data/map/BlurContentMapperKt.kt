/*
 * Exposes a Kasha's parsed BlurContent as an extension property that is rebuilt on each read.
 */
package com.peltaza.app.kasha.blur.data.map

import com.peltaza.app.kasha.data.local.Kasha

val Kasha.mapBlurContent by BlurContentMapper()
