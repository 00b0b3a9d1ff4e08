/*
 * Groups eight button color sets: four plain variants and their overlay counterparts. Each set
 * holds the text, background, icon, spinner, border and shadow colors for one variant.
 */
package com.galmetia.design.system.button

import androidx.compose.ui.graphics.Color

data class ButtonStylesTheme(
    val primary: ButtonTheme,
    val secondary: ButtonTheme,
    val outline: ButtonTheme,
    val ghost: ButtonTheme,
    val overlayPrimary: ButtonTheme,
    val overlaySecondary: ButtonTheme,
    val overlayOutline: ButtonTheme,
    val overlayGhost: ButtonTheme
) {
    data class ButtonTheme(
        val textColor: Color,
        val backgroundColor: Color?,
        val iconColor: Color = textColor, //  по умолчанию совпадает с текстом
        val spinnerColor: Color? = textColor,
        val borderStroke: Color? = null,
        val shadowColor: Color? = null
    )
}
