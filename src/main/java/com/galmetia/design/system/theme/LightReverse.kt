/*
 * Holds the light theme's Reverse color in a lazy delegate built on first read.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class LightReverse : CommonColors.Reverse() {
    private val primaryDelegate = lazy { Color(0xffffffff) }
}
