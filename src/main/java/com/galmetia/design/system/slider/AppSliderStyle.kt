/*
 * Bundles Material SliderColors with an icon tint Color as one comparable value.
 */
package com.galmetia.design.system.slider

import androidx.compose.material.SliderColors
import androidx.compose.ui.graphics.Color

data class AppSliderStyle(
    val colors: SliderColors,
    val iconTint: Color,
)
