/*
 * Draws a text badge. AppTextBadge hands every argument unchanged to TextBadgeSource, which builds
 * it as a Box holding a clipped, filled Row with an optional icon followed by the text. Border
 * width, shape, paddings, icon size, spacing and text style all come from the TextBadgeSize
 * argument.
 */
package com.galmetia.design.system.badges

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

@Composable
fun AppTextBadge(
    modifier: Modifier,
    text: String,
    size: TextBadgeSize,
    textColor: Color,
    backgroundColor: Color,
    borderColor: Color? = null,
    icon: Painter? = null,
    iconColor: Color? = null,
) {
    // Public entry point; it adds no logic of its own, so any change in behaviour belongs in
    // TextBadgeSource.
    TextBadgeSource(
        modifier = modifier,
        text = text,
        size = size,
        textColor = textColor,
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        icon = icon,
        iconColor = iconColor,
    )
}

@Composable
fun TextBadgeSource(
    modifier: Modifier,
    text: String,
    size: TextBadgeSize,
    textColor: Color,
    backgroundColor: Color,
    borderColor: Color? = null,
    icon: Painter? = null,
    iconColor: Color? = null,
) {
    // With a null borderColor an empty Modifier is used, so appending it leaves the caller's
    // modifier chain as it is.
    val borderModifier = if (borderColor != null) {
        Modifier.border(
            width = size.borderWidth,
            color = borderColor,
            shape = size.shape,
        )
    } else Modifier

    // The caller's modifier comes first, so anything it sets, such as outer padding, is applied
    // outside the border.
    val withBorder = modifier then borderModifier
    // Padding is reduced by the border width only when a border is drawn
    val borderValue = if (borderColor != null) size.borderWidth else 0.dp

    Box(
        modifier = withBorder,
        contentAlignment = Alignment.TopStart,
    ) {
        // Clipping before the background keeps the fill inside the same shape the border uses. For
        // example, with paddingStart 8.dp and a 1.dp border the start padding becomes 7.dp.
        Row(
            modifier = Modifier
                .clip(size.shape)
                .background(backgroundColor)
                .padding(
                    start = size.paddingStart - borderValue,
                    top = size.paddingTop - borderValue,
                    end = size.paddingEnd - borderValue,
                    bottom = size.paddingBottom - borderValue,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            if (icon != null) {
                // With SrcIn, each painted pixel takes iconColor and keeps its own alpha. A null
                // iconColor gives no filter, so the painter's own colours show.
                val tintFilter = if (iconColor != null) {
                    ColorFilter.tint(color = iconColor, blendMode = BlendMode.SrcIn)
                } else null

                // The icon-to-text gap is only added when an icon is present.
                Image(
                    painter = icon,
                    contentDescription = "TextBadgeIcon",
                    modifier = Modifier
                        .padding(end = size.iconTextSpacing)
                        .size(size.iconSize),
                    colorFilter = tintFilter,
                )
            }

            Text(
                text = text,
                color = textColor,
                style = size.textStyle,
            )
        }
    }
}
