/*
 * Data class holding a checkbox mark color plus active and default box colors.
 */
package com.galmetia.design.system.selection.checkbox

import androidx.compose.ui.graphics.Color

data class CheckboxTheme(
    val markColor: Color,
    val boxActiveColor: Color,
    val boxDefaultColor: Color,
)
