/*
 * Bundles the resolved colors, sizes, shape, spinner color and optional border stroke that one
 * icon button uses.
 */
package com.galmetia.design.system.button.iconbutton

import androidx.compose.foundation.BorderStroke
import androidx.compose.material.ButtonColors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

data class IconButtonStyle(
    val colors: ButtonColors,
    val containerSize: Dp,
    val iconSize: Dp,
    val shape: Shape,
    val spinnerColor: Color,
    val borderStroke: BorderStroke?,
)
