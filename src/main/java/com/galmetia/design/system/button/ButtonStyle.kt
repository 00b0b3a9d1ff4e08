/*
 * Bundles a button's resolved colors, typography, geometry and optional decorations into one
 * immutable value, so equal settings compare equal and variants can be made with copy.
 */
package com.galmetia.design.system.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonElevation
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * A null borderStroke, elevation or contentShadow means the button is drawn without that
 * decoration.
 */
data class ButtonStyle(
    val colors: ButtonColors,
    val textStyle: TextStyle,
    val contentPadding: PaddingValues,
    val internalSpacing: Dp,
    val minWidth: Dp,
    val iconStyle: ButtonIconStyle,
    val borderStroke: BorderStroke?,
    val shape: Shape,
    val elevation: ButtonElevation?,
    val spinnerColor: Color,
    val contentShadow: Color?,
)
