/*
 * Groups icon-button colors for eight style variants, four plain and four overlay, each an
 * immutable IconButtonTheme.
 */
package com.galmetia.design.system.button.iconbutton

import androidx.compose.ui.graphics.Color

data class IconButtonStylesTheme(
    val primary: IconButtonTheme,
    val secondary: IconButtonTheme,
    val outline: IconButtonTheme,
    val ghost: IconButtonTheme,
    val overlayPrimary: IconButtonTheme,
    val overlaySecondary: IconButtonTheme,
    val overlayOutline: IconButtonTheme,
    val overlayGhost: IconButtonTheme
) {
    /**
     * Only iconColor is non-null; background, spinner and border colors may be null for a variant.
     */
    data class IconButtonTheme(
        val backgroundColor: Color?,
        val iconColor: Color,
        val spinnerColor: Color?,
        val borderStroke: Color?
    )
}
