/*
 * Builds styled Material buttons whose colours, spacing, icons and shadows come from a
 * ButtonStyle. AppButton turns optional leading and trailing values into slot content through
 * IconOrText and hands them to AppButtonSource. AppButtonSource draws a Material Button holding a
 * row of leading slot, text and trailing slot, or a spinner while loading. It records the button's
 * size while not loading and pins the button to that size during loading. PrimaryButton and
 * DestructiveButton pass preset styles through AppButton, and radialShadow adds a faded glow
 * behind icons when the style sets a content shadow.
 */
package com.galmetia.design.system.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.galmetia.design.system.ColorPalette

/**
 * leading and trailing may be an ImageVector, Painter, Char or String, and IconOrText dispatches
 * on the runtime type; the internalSpacing spacers are added on both sides even when a slot is
 * empty.
 */
@Composable
fun AppButton(
    text: String,
    modifier: Modifier = Modifier,
    style: ButtonStyle,
    enabled: Boolean = true,
    loading: Boolean = false,
    leading: Any? = null,
    trailing: Any? = null,
    iconGravity: ButtonIconGravity? = null,
    onClick: () -> Unit
) {
    AppButtonSource(
        text = text,
        modifier = modifier,
        style = style,
        enabled = enabled,
        loading = loading,
        leadingContent = {
            leading?.run {
                IconOrText(leading, style, enabled)
            } ?: run {
                // With Sticky gravity and only a trailing item, an icon-sized spacer fills the
                // empty leading side so the text sits between two slots of matching minimum width;
                // with iconSize 24dp, each side starts at 24dp.
                if (trailing != null && iconGravity == ButtonIconGravity.Sticky) {
                    Spacer(Modifier.size(style.iconStyle.iconSize))
                }
            }

            Spacer(modifier = Modifier.size(style.internalSpacing))
        },
        trailingContent = {
            Spacer(modifier = Modifier.size(style.internalSpacing))

            trailing?.also {
                IconOrText(it, style, enabled)
            } ?: run {
                // Mirror of the leading case: an icon-sized spacer balances a leading item when
                // the trailing slot is empty.
                if (leading != null && iconGravity == ButtonIconGravity.Sticky) {
                    Spacer(Modifier.size(style.iconStyle.iconSize))
                }
            }
        },
        iconGravity = iconGravity,
        onClick = onClick
    )
}

@Composable
fun AppButtonSource(
    text: String,
    modifier: Modifier,
    style: ButtonStyle,
    enabled: Boolean = true,
    loading: Boolean = false,
    leadingContent: (@Composable RowScope.() -> Unit)? = null,
    trailingContent: (@Composable RowScope.() -> Unit)? = null,
    iconGravity: ButtonIconGravity? = null,
    onClick: () -> Unit
) {
    // Size measured while not loading, kept so the button does not shrink when the spinner is shown
    val initialSize = remember { mutableStateOf<IntSize?>(null) }

    // Null unless loading and a size was recorded earlier; a button first shown already loading
    // has nothing recorded and keeps its natural size.
    val loadingSize = if (loading) {
        initialSize.value?.run {
            // onSizeChanged reports pixels, but Modifier.size takes dp, so both sides are
            // converted with the current density.
            with(LocalDensity.current) { width.toDp() to height.toDp() }
        }
    } else null

    val colors = style.colors
    val contentPadding = style.contentPadding
    val borderStroke = style.borderStroke
    val elevation = style.elevation
    val shape = style.shape

    Button(
        onClick = onClick,
        modifier = modifier
            .widthIn(min = style.minWidth)
            .onSizeChanged(remember(loading, initialSize) {
                fun(size: IntSize) {
                    if (!loading) initialSize.value = size
                }
            })
            .then(loadingSize?.run { Modifier.size(first, second) }
                ?: Modifier),
        enabled = enabled && !loading,
        elevation = elevation,
        shape = shape,
        border = borderStroke,
        colors = colors,
        contentPadding = contentPadding,
    ) {
        if (loading) CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(style.iconStyle.iconSize),
            color = style.spinnerColor,
            strokeWidth = 3.dp
        ) else {
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                leadingContent?.invoke(this)

                Text(
                    modifier = Modifier.weight(1f, iconGravity == ButtonIconGravity.Sticky),
                    text = text,
                    style = style.textStyle.copy(
                        color = style.colors.contentColor(enabled).value,
                        shadow = style.contentShadow?.let { cl ->
                            Shadow(color = cl, blurRadius = 8f, offset = Offset.Zero)
                        }
                    ),
                    textAlign = TextAlign.Center
                )

                trailingContent?.invoke(this)
            }
        }
    }
}

@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    AppButton(
        text = text,
        modifier = modifier,
        style = AppButtonsDefaults.primary(),
        enabled = enabled,
        onClick = onClick
    )
}

@Composable
fun DestructiveButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Remembered so the same theme instance is handed to AppButtonsDefaults.custom on every
    // recomposition.
    val theme = remember {
        ButtonStylesTheme.ButtonTheme(
            textColor = ColorPalette.White100,
            backgroundColor = ColorPalette.Red500
        )
    }

    AppButton(
        text = text,
        modifier = modifier,
        style = AppButtonsDefaults.custom(theme = theme),
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * Bounds each slot between one and two icon sizes in both directions; any type other than
 * ImageVector, Painter, Char or String leaves just the empty box. Icons get the enabled-dependent
 * tint and glow, while text uses textStyle unchanged.
 */
@Composable
private fun IconOrText(content: Any, controlStyle: ButtonStyle, enabled: Boolean) {
    Box(
        modifier = Modifier
            .heightIn(
                min = controlStyle.iconStyle.iconSize,
                max = controlStyle.iconStyle.iconSize * 2
            )
            .widthIn(
                min = controlStyle.iconStyle.iconSize,
                max = controlStyle.iconStyle.iconSize * 2
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        when (content) {
            is ImageVector -> Icon(
                imageVector = content,
                contentDescription = null,
                modifier = Modifier
                    .size(controlStyle.iconStyle.iconSize)
                    .radialShadow(color = controlStyle.contentShadow),
                tint = controlStyle.iconStyle.color(enabled).value
            )

            is Painter -> Icon(
                painter = content,
                contentDescription = null,
                modifier = Modifier
                    .size(controlStyle.iconStyle.iconSize)
                    .radialShadow(color = controlStyle.contentShadow),
                tint = controlStyle.iconStyle.color(enabled).value
            )

            is Char, is String -> Text(
                text = "$content",
                style = controlStyle.textStyle,
            )
        }
    }
}

/**
 * Returns the receiver unchanged for a null colour. Otherwise it paints a radial gradient from the
 * colour to fully transparent at 25% alpha; an Unspecified center and infinite radius make the
 * gradient start at the middle of the drawn area and fade out at half its smaller side.
 */
@Composable
fun Modifier.radialShadow(color: Color?): Modifier {
    if (color == null) {
        return this
    }

    return this.background(
        alpha = 0.25f,
        brush = Brush.radialGradient(
            colors = listOf(color, color.copy(alpha = 0.0f)),
            center = Offset.Unspecified,
            radius = Float.POSITIVE_INFINITY
        )
    )
}
