/*
 * Groups radio circle and box colors; as a plain class, instances compare by identity.
 */
package com.galmetia.design.system.selection.radio

import androidx.compose.ui.graphics.Color

class RadioTheme(
    val circleColor: Color,
    val boxDefaultColor: Color,
    val boxActiveColor: Color,
)
