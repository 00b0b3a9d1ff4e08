/*
 * Holds the three colors that AppRangeSlider's default style reads.
 */
package com.galmetia.design.system.slider

import androidx.compose.ui.graphics.Color

data class SliderTheme(
        val thumbColor: Color,
        val trackColor: Color,
        val iconColor: Color
)
