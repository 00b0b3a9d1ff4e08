/*
 * Builds Compose ButtonStyle values from a theme's color tokens and a ButtonSize. The named
 * factories (primary, secondary, outline, ghost, overlayPrimary) take one ButtonTheme from a
 * ButtonStylesTheme, by default the one in LocalGlobalTheme. Each lets the size swap itself for an
 * override keyed by the style's name, then passes both to buttonStyleFromTheme. That function
 * derives enabled and disabled colors, border, padding, icon style, shape and elevation in one
 * pass. Outline and ghost get no elevation, while custom uses whatever elevation its caller
 * passes.
 */
package com.galmetia.design.system.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import com.galmetia.design.system.LocalGlobalTheme

object AppButtonsDefaults {

    /**
     * Must run inside composition, because it reads ContentAlpha and MaterialTheme colors.
     */
    @Composable
    fun buttonStyleFromTheme(
        theme: ButtonStylesTheme.ButtonTheme,
        size: ButtonSize,
        elevation: ButtonElevation?
    ): ButtonStyle {
        val disabledAlpha = ContentAlpha.disabled
        val colors = theme.textColor
        // A null background becomes fully transparent, which also removes the disabled fill and
        // the elevation below.
        val backgroundColor = theme.backgroundColor ?: Color.Transparent
        // The disabled alpha replaces the background's alpha, and the result is composited over
        // the surface so it ends up opaque. For example, a background at alpha 0.5 is faded to the
        // disabled alpha and flattened onto the surface. A fully transparent background stays
        // transparent, so a button with no fill gets none when disabled.
        val disabledBackgroundColor = if(backgroundColor.alpha != 0f) {
            backgroundColor
                .copy(alpha = disabledAlpha)
                .compositeOver(MaterialTheme.colors.surface)
        } else {
            Color.Transparent
        }
        // Elevation is kept only when the background is fully opaque, so translucent or
        // transparent buttons draw no shadow. This local shadows the parameter.
        val elevation = if(backgroundColor.alpha == 1.0f) elevation else null
        // Disabled content uses a fixed 0.38 alpha on the text color, not disabledAlpha.
        val colorsByGlobalTheme = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = colors,
            disabledBackgroundColor = disabledBackgroundColor,
            disabledContentColor = colors.copy(alpha = 0.38f),
        )

        // A border is drawn only when the theme gives a border color, and its width comes from the
        // size.
        val borderStroke = theme.borderStroke?.let { BorderStroke(size.borderWidth, it) }
        val contentPaddings = PaddingValues(
            start = size.paddingStart,
            top = size.paddingTop,
            end = size.paddingEnd,
            bottom = size.paddingBottom
        )
        val buttonIconStyle = ButtonIconStyle(
            size.iconSize,
            theme.iconColor
        )

        // The spinner falls back to the text color when the theme sets none.
        return ButtonStyle(
            colors = colorsByGlobalTheme,
            textStyle = size.textStyle(),
            contentPadding = contentPaddings,
            internalSpacing = size.space,
            minWidth = size.minWidth,
            iconStyle = buttonIconStyle,
            borderStroke = borderStroke,
            shape = RoundedCornerShape(size.cornerRadius),
            elevation = elevation,
            contentShadow = theme.shadowColor,
            spinnerColor = theme.spinnerColor ?: colors
        )
    }

    /**
     * Reads the composition local, so the result follows whichever global theme is provided higher
     * in the tree.
     */
    @Composable
    fun defaultTheme(): ButtonStylesTheme {
        return LocalGlobalTheme.current.buttonGlobalTheme
    }

    /**
     * @param theme Тема контейнера с цветовыми токенами
     * @param size Размер кнопки
     * @return ButtonStyle, содержащий стиль кнопки согласно кастомным настройкам.
     */

    @Composable
    fun custom(
        size: ButtonSize = ButtonSize.Large,
        theme: ButtonStylesTheme.ButtonTheme,
        elevation: ButtonElevation? = ButtonDefaults.elevation()
    ): ButtonStyle {
        // Unlike the named factories, this applies no per-style size override.
        return buttonStyleFromTheme(theme, size, elevation)
    }

    /**
     * @param theme Тема контейнера с цветовыми токенами
     * @param size Размер кнопки
     * @return ButtonStyle, содержащий стиль кнопки primary
     */
    @Composable
    fun primary(
        size: ButtonSize = ButtonSize.Large,
        theme: ButtonStylesTheme = defaultTheme()
    ): ButtonStyle {
        val style = theme.primary
        // If the size has an override entry under "primary", that size is used; otherwise, or with
        // no override map, the given size is used.
        val resolveSize = size.overrideStyles?.get("primary") ?: size
        return buttonStyleFromTheme(style, resolveSize, ButtonDefaults.elevation())
    }

    /**
     * @param theme Тема контейнера с цветовыми токенами
     * @param size Размер кнопки
     * @return ButtonStyle, содержащий стиль кнопки secondary
     */
    @Composable
    fun secondary(
        size: ButtonSize = ButtonSize.Large,
        theme: ButtonStylesTheme = defaultTheme()
    ): ButtonStyle {
        val style = theme.secondary
        val resolveSize = size.overrideStyles?.get("secondary") ?: size
        return buttonStyleFromTheme(style, resolveSize, ButtonDefaults.elevation())
    }

    /**
     * @param theme Тема контейнера с цветовыми токенами
     * @param size Размер кнопки
     * @return ButtonStyle, содержащий стиль кнопки outline
     */
    @Composable
    fun outline(
        size: ButtonSize = ButtonSize.Large,
        theme: ButtonStylesTheme = defaultTheme()
    ): ButtonStyle {
        val style = theme.outline
        val resolveSize = size.overrideStyles?.get("outline") ?: size
        // No elevation is passed, so an outline button never gets a shadow, whatever its
        // background.
        return buttonStyleFromTheme(style, resolveSize, null)
    }

    /**
     * @param theme Тема контейнера с цветовыми токенами
     * @param size Размер кнопки
     * @return ButtonStyle, содержащий стиль кнопки ghost
     */
    @Composable
    fun ghost(
        size: ButtonSize = ButtonSize.Large,
        theme: ButtonStylesTheme = defaultTheme()
    ): ButtonStyle {
        val style = theme.ghost
        val resolveSize = size.overrideStyles?.get("ghost") ?: size
        // Like outline, ghost is built with no elevation.
        return buttonStyleFromTheme(style, resolveSize, null)
    }

    @Composable
    fun overlayPrimary(
        size: ButtonSize = ButtonSize.Large,
        theme: ButtonStylesTheme = defaultTheme(),
    ): ButtonStyle {
        val style = theme.overlayPrimary
        // The override key is "overlayPrimary", matching this style's name.
        val resolveSize = size.overrideStyles?.get("overlayPrimary") ?: size
        return buttonStyleFromTheme(style, resolveSize, ButtonDefaults.elevation())
    }
}
