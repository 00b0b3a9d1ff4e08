/*
 * Dark grayscale adds six opaque, lazily built shades whose RGB values decrease from grayscale1 to
 * grayscale6.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class DarkGrayscale: CommonColors.Grayscale() {
    val grayscale1 by lazy { Color(0xFF9E9E9E) }
    val grayscale2 by lazy { Color(0xFF757575) }
    val grayscale3 by lazy { Color(0xFF616161) }
    val grayscale4 by lazy { Color(0xFF424242) }
    val grayscale5 by lazy { Color(0xFF303030) }
    /**
     * Same value as DarkBackground.overlay.
     */
    val grayscale6 by lazy { Color(0xFF212121) }
}
