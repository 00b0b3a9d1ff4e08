/*
 * Draws a fixed-size, clipped, clickable icon button whose sizes, shape, colors and optional
 * border all come from an IconButtonStyle. Both AppIconButton overloads build an Icon, tinted by
 * the style's enabled-dependent content color, and pass it as content to AppIconButtonSource. They
 * differ only in where the vector comes from. AppIconButtonSource builds the container and shows a
 * spinner in place of the content while loading.
 */
package com.galmetia.design.system.button.iconbutton

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.icons.IconMapper

/**
 * Looks the vector up with IconMapper.get(iconKey) each time the content composes.
 */
@Composable
fun AppIconButton(
    modifier: Modifier = Modifier,
    style: IconButtonStyle,
    loading: Boolean = false,
    enabled: Boolean = true,
    iconKey: String,
    contentDescription: String? = null,
    onClick: () -> Unit,
) {
    // The tint is read inside the content lambda, so it is only read when loading is false and the
    // content actually composes.
    AppIconButtonSource(
        modifier = modifier,
        style = style,
        loading = loading,
        enabled = enabled,
        onClick = onClick,
        content = {
            val iconTint by style.colors.contentColor(enabled)

            Icon(
                imageVector = IconMapper.get(iconKey),
                contentDescription = contentDescription,
                modifier = Modifier.size(style.iconSize),
                tint = iconTint,
            )
        },
    )
}

/**
 * Takes the vector directly and skips the IconMapper lookup. Otherwise it matches the key-based
 * overload.
 */
@Composable
fun AppIconButton(
    modifier: Modifier = Modifier,
    style: IconButtonStyle,
    loading: Boolean = false,
    enabled: Boolean = true,
    icon: ImageVector,
    contentDescription: String? = null,
    onClick: () -> Unit,
) {
    AppIconButtonSource(
        modifier = modifier,
        style = style,
        loading = loading,
        enabled = enabled,
        onClick = onClick,
        content = {
            val iconTint by style.colors.contentColor(enabled)

            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(style.iconSize),
                tint = iconTint,
            )
        },
    )
}


/**
 * Shared container for any composable content. It owns the size, shape, fill, border, click
 * handling and loading state.
 */
@Composable
fun AppIconButtonSource(
    modifier: Modifier = Modifier,
    style: IconButtonStyle,
    loading: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {

    // The delegated state read recomposes the button when the color for the current enabled value
    // changes.
    val backgroundColor by style.colors.backgroundColor(enabled)

    // Clip comes before background so the fill follows the shape. The border is added only when
    // borderStroke is non-null. The ripple is unbounded with a radius of half the container, so a
    // 48.dp container gets a 24.dp ripple.
    val buttonModifier = modifier
        .size(style.containerSize)
        .clip(style.shape)
        .background(backgroundColor)
        .let { base ->
            style.borderStroke?.let { border ->
                base.border(border, style.shape)
            } ?: base
        }
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = rememberRipple(
                bounded = false,
                radius = style.containerSize / 2,
            ),
            enabled = enabled,
            role = Role.Button,
            onClick = onClick,
        )

    Box(
        modifier = buttonModifier,
        contentAlignment = Alignment.Center,
    ) {
        // Loading does not touch enabled, so clicks still fire while the spinner shows.
        if (loading) {
            // Sized to iconSize so the spinner takes the icon's place. Its color comes from
            // spinnerColor and does not depend on enabled.
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(style.iconSize),
                color = style.spinnerColor,
                strokeWidth = 3.dp,
            )
        } else {
            content()
        }
    }
}
