/*
 * Data class pairing knob and track colors, each with a default and an active variant.
 */
package com.galmetia.design.system.selection.switchbutton

import androidx.compose.ui.graphics.Color

data class SwitchTheme(
    val knobColor: Color,
    val knobActiveColor: Color,
    val trackColor: Color,
    val trackActiveColor: Color,
)
