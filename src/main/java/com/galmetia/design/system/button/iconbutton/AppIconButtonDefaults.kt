/*
 * Builds icon button styles in Compose from a color set and a size. Each variant function picks
 * one color set from a theme, which defaults to the one in LocalGlobalTheme. The size may be
 * swapped for an override stored under the variant's name. buttonStyleFromTheme then turns the
 * colors and the size into an IconButtonStyle.
 */
package com.galmetia.design.system.button.iconbutton

import androidx.compose.foundation.BorderStroke
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import com.galmetia.design.system.LocalGlobalTheme

object AppIconButtonDefaults {

    @Composable
    fun buttonStyleFromTheme(
        theme: IconButtonStylesTheme.IconButtonTheme,
        size: IconButtonSize = IconButtonSize.Large,
    ): IconButtonStyle {
        val disabledAlpha = ContentAlpha.disabled
        val iconColor = theme.iconColor
        // A missing background becomes transparent, which the disabled branch below checks for.
        val backgroundColor = theme.backgroundColor ?: Color.Transparent

        // Transparent backgrounds stay transparent when disabled
        val disabledBackgroundColor =
            if (backgroundColor != Color.Transparent)
                // Fades the background, then composites it over the Material surface color so the
                // disabled fill is opaque. For example, a red background over a white surface
                // gives a solid pale red rather than a see-through one.
                backgroundColor.copy(alpha = disabledAlpha).compositeOver(MaterialTheme.colors.surface)
            else
                Color.Transparent
        // The icon is only faded, not composited, so it blends with whatever fill is drawn under
        // it.
        val disabledContentColor = iconColor.copy(alpha = disabledAlpha)

        val colors =
            ButtonDefaults.buttonColors(
                backgroundColor = backgroundColor,
                contentColor = iconColor,
                disabledBackgroundColor = disabledBackgroundColor,
                disabledContentColor = disabledContentColor
            )

        val borderStroke =
            theme.borderStroke?.let {
                // Border width comes from the size and color from the theme; with no theme border
                // color, no BorderStroke is created.
                BorderStroke(width = size.borderWidth, color = it)
            }

        return IconButtonStyle(
            colors = colors,
            containerSize = size.containerSize,
            iconSize = size.iconSize,
            shape = size.shape,
            spinnerColor = theme.spinnerColor ?: iconColor,
            borderStroke = borderStroke
        )
    }

    @Composable
    fun defaultTheme(): IconButtonStylesTheme = LocalGlobalTheme.current.iconButtonGlobalTheme

    @Composable
    fun primary(
        size: IconButtonSize = IconButtonSize.Large,
        theme: IconButtonStylesTheme = defaultTheme(),
    ): IconButtonStyle =
        buttonStyleFromTheme(
            theme = theme.primary,
            size = size.overrideStyles?.get("primary") ?: size
        )

    @Composable
    fun secondary(
        size: IconButtonSize = IconButtonSize.Large,
        theme: IconButtonStylesTheme = defaultTheme(),
    ): IconButtonStyle =
        buttonStyleFromTheme(
            theme = theme.secondary,
            size = size.overrideStyles?.get("secondary") ?: size
        )

    @Composable
    fun overlaySecondary(
        size: IconButtonSize = IconButtonSize.Large,
        theme: IconButtonStylesTheme = defaultTheme(),
    ): IconButtonStyle =
        buttonStyleFromTheme(
            theme = theme.overlaySecondary,
            size = size.overrideStyles?.get("overlaySecondary") ?: size
        )

    @Composable
    fun ghost(
        size: IconButtonSize = IconButtonSize.Large,
        theme: IconButtonStylesTheme = defaultTheme(),
    ): IconButtonStyle =
        buttonStyleFromTheme(
            theme = theme.ghost,
            size = size.overrideStyles?.get("ghost") ?: size
        )
}
