/*
 * Renders a range slider between two optional icons, styled from the theme composition locals.
 * AppRangeSlider takes its default style and geometry from LocalGlobalTheme and
 * LocalSliderGeometry, then passes a RangeSlider to SliderRow as RowScope content. SliderRow
 * applies the padding, the icon spacing and vertical centering, and places the icons around that
 * content. The caller owns the value state: the range comes in through values, and changes go out
 * through onValueChange.
 */
package com.galmetia.design.system.slider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.SliderDefaults
import androidx.compose.material.RangeSlider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.LocalSliderGeometry

/**
 * Stateless, so the thumbs move only when the caller passes the range received in onValueChange
 * back in as values.
 */
@Composable
fun AppRangeSlider(
    values: ClosedFloatingPointRange<Float>,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    style: AppSliderStyle = LocalGlobalTheme.current.sliderTheme.run {
        // Maps the theme's thumbColor and trackColor onto the Material slider colors and keeps
        // iconColor as the tint for both icons; all other slider colors stay at their Material
        // defaults.
        AppSliderStyle(
            colors = SliderDefaults.colors(thumbColor = thumbColor, activeTrackColor = trackColor),
            iconTint = iconColor
        )
    },
    size: SliderGeometry = LocalSliderGeometry.current,
    leadingIcon: Painter? = null,
    trailingIcon: Painter? = null,
    steps: Int = 0,
    onValueChange: (ClosedFloatingPointRange<Float>) -> Unit,
    onValueChangeFinished: (() -> Unit)? = null
) {
    // The slider gets weight(1f) in the row, so it takes whatever width remains after the icons
    // and spacing.
    SliderRow(
        size = size,
        leadingIcon = leadingIcon,
        style = style,
        trailingIcon = trailingIcon,
        sliderContent = {
            RangeSlider(
                values = values,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                enabled = enabled,
                valueRange = valueRange,
                steps = steps,
                onValueChangeFinished = onValueChangeFinished,
                colors = style.colors
            )
        }
    )
}

/**
 * Lays out the optional leading icon, the slider content and the optional trailing icon in a row.
 */
@Composable
fun SliderRow(
    size: SliderGeometry,
    leadingIcon: Painter?,
    style: AppSliderStyle,
    trailingIcon: Painter?,
    sliderContent: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = Modifier.padding(size.contentPadding),
        horizontalArrangement = Arrangement.spacedBy(size.iconSpace),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null icon is skipped entirely, so spacedBy adds no gap on that side.
        if (leadingIcon != null) {
            // The icons have a null contentDescription, so accessibility services treat them as
            // decorative.
            Icon(
                painter = leadingIcon,
                contentDescription = null,
                modifier = Modifier.size(size.iconSize),
                tint = style.iconTint
            )
        }
        sliderContent()
        if (trailingIcon != null) {
            // With unbounded wrapContentWidth, the icon's content may measure wider than iconSize
            // and is aligned to the end edge.
            Icon(
                painter = trailingIcon,
                contentDescription = null,
                modifier = Modifier
                    .size(size.iconSize)
                    .wrapContentWidth(Alignment.End, unbounded = true),
                tint = style.iconTint
            )
        }
    }
}
