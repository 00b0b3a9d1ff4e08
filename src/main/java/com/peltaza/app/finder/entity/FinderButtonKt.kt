/*
 * Maps each FinderButton.Config value to the colors and sizes used to draw a button. Each mapping
 * is an exhaustive when, so a new Config constant must be handled in every function. The JvmName
 * sets the JVM class name to FinderButtonKt.
 */
@file:JvmName("FinderButtonKt")

package com.peltaza.app.finder.entity

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.galmetia.design.system.ColorPalette

/**
 * Ignores the receiver, so every Config gets the same two-entry list of one color.
 */
fun FinderButton.Config.backgroundColors(): List<Color> = listOf(
    Color(0xFF99F72D),
    Color(0xFF99F72D),
)


fun FinderButton.Config.getBackgroundColor() = when (this) {
    FinderButton.Config.GRADIENT -> ColorPalette.White100
    FinderButton.Config.DEFAULT -> ColorPalette.White100
    FinderButton.Config.SMALL -> ColorPalette.White100
}

/**
 * GRADIENT yields Color.Unspecified, so callers must treat its content color as unset.
 */
fun FinderButton.Config.getContentColor() = when (this) {
    FinderButton.Config.GRADIENT -> Color.Unspecified
    FinderButton.Config.DEFAULT -> ColorPalette.Yellow500
    FinderButton.Config.SMALL -> ColorPalette.Black100
}

fun FinderButton.Config.getImageSize() = when (this) {
    FinderButton.Config.GRADIENT -> 36f
    FinderButton.Config.DEFAULT -> 38f
    FinderButton.Config.SMALL -> 24f
}

fun FinderButton.Config.getFabSize() = when (this) {
    FinderButton.Config.GRADIENT -> 80f
    FinderButton.Config.DEFAULT -> 70f
    FinderButton.Config.SMALL -> 52f
}

fun FinderButton.Config.getFontSize() = when (this) {
    FinderButton.Config.GRADIENT -> 36.sp
    FinderButton.Config.DEFAULT -> 32.sp
    FinderButton.Config.SMALL -> 24.sp
}
