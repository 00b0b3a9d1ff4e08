/*
 * Draws tags as rows with optional leading content, a text label and optional trailing content.
 * Colours come from a TagStylesTheme, chosen by the active and enabled state, and sizes come from
 * a TagGeometry that is read from composition locals by default. TagContainer wraps a list of
 * SimpleTag into a FlowRow. Each item goes through the SimpleTag overload of Tag, which unpacks
 * the tag's fields and binds the callbacks to that tag before calling the text-based Tag. That Tag
 * hands its leading and trailing values to IconOrTextOrImage, which picks an Icon, Text or tinted
 * Image by the runtime type of the content.
 */
package com.galmetia.design.system.tags

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.LocalTagGeometry
import com.galmetia.design.system.common.ComponentState
import com.galmetia.design.system.common.ComponentStateColor
import com.google.accompanist.flowlayout.FlowRow

/**
 * Content of any other type, such as an Int, matches no branch of the when, so the box stays empty
 * at the given size.
 */
@Composable
fun IconOrTextOrImage(
    content: Any,
    color: Color,
    size: Dp,
    style: TextStyle,
    onClick: (() -> Unit)? = null,
) {
    Box(
        modifier = Modifier
            .size(size)
            .run {
                // A clickable with an unbounded ripple is added only when onClick is given, so
                // content without a handler gets no ripple and no click semantics.
                if (onClick != null) {
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = rememberRipple(bounded = false),
                        onClick = onClick
                    )
                } else this
            }
    ){
        when(content) {
            is ImageVector -> {
                Icon(
                    imageVector = content,
                    contentDescription = null,
                    tint = color
                )
            }
            is String, is Char -> {
                // The color parameter is not applied to text, so its colour comes from style or
                // the ambient defaults.
                Text(
                    text = content.toString(),
                    style = style
                )
            }
            is Painter -> {
                // The image is clipped to a circle of the box size and tinted with color, which
                // replaces its own colours.
                Image(
                    painter = content,
                    contentDescription = null,
                    modifier = Modifier
                        .size(size)
                        .clip(CircleShape),
                    colorFilter = ColorFilter.tint(color),
                )
            }
        }
    }
}

@Composable
fun Tag(
    tag: SimpleTag,
    onTrailingClick: ((SimpleTag) -> Unit)?,
    theme: TagStylesTheme.TagTheme,
    onClick: ((SimpleTag) -> Unit)?
) {
    // The handler is bound to this tag only when one exists, so a null handler stays null and the
    // trailing content is not clickable.
    val trailingClick = onTrailingClick?.let {{ onTrailingClick(tag)}}

    // A null onClick is passed on as null, so the row gets no click handling; a non-null one is
    // wrapped to pass this tag.
    Tag(
        text = tag.text,
        theme = theme,
        active = tag.active,
        leading = tag.leading,
        trailing = tag.trailing,
        onTrailingClick = trailingClick,
        onClick = onClick?.let { { it(tag) } }
    )
}

/**
 * The default modifier animates size changes as tags are added or removed; passing a custom
 * modifier drops that animation unless the caller includes it again.
 */
@Composable
fun TagContainer(
    modifier: Modifier = Modifier.animateContentSize(),
    tags: List<SimpleTag>,
    theme: TagStylesTheme.TagTheme,
    spacing: Dp = CommonGeometry.Spacing.xl,
    onTrailingClick: ((SimpleTag) -> Unit)? = null,
    onClick: ((SimpleTag) -> Unit)? = null,
){
    FlowRow(
        modifier = modifier,
        mainAxisSpacing = spacing,
        crossAxisSpacing = spacing
    ) {
        // Every tag gets the same theme and callbacks, and the callbacks receive the tag that was
        // clicked.
        tags.forEach {
            Tag(
                tag = it,
                theme = theme,
                onTrailingClick = onTrailingClick,
                onClick = onClick
            )
        }
    }
}

@Composable
fun Tag(
    text: String,
    theme: TagStylesTheme.TagTheme = LocalGlobalTheme.current.tagTheme.default,
    enabled: Boolean = true,
    active: Boolean = false,
    leading: Any? = null,
    trailing: Any? = null,
    geometry: TagGeometry = LocalTagGeometry.current,
    onTrailingClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // Only two states are used here, and enabled is passed separately to every colour lookup.
    val state = if (active) ComponentState.ACTIVE else ComponentState.DEFAULT
    // A theme with no background gives a transparent fill.
    val backgroundColor = theme.background?.color(state, enabled)?.value ?: Color.Transparent
    val interactionSource = remember { MutableInteractionSource() }

    // Modifier order matters: clipping first keeps the background and ripple inside
    // geometry.shape, and the padding comes last so the content sits inside the border and the
    // click area.
    Row(
        modifier = Modifier
            .clip(geometry.shape)
            .background(backgroundColor)
            .run {
                // When enabled is false, the clickable is still attached but ignores clicks.
                if (onClick != null) clickable(
                   interactionSource = interactionSource,
                   indication = LocalIndication.current,
                   enabled = enabled,
                   onClick = onClick
                ) else this
            }
            .run {
                // Without a theme border, no border modifier is added.
                theme.border?.let{
                    border(
                        width = geometry.borderWidth,
                        color = it.color(state, enabled).value,
                        shape = geometry.shape
                    )
                } ?: this
            }
            .padding(geometry.contentPaddingValues),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A blank text leading is treated as absent
        val hasLeading = leading != null && !(leading is String && leading.isBlank())

        // For example, leading = "  " gives hasLeading false and nothing is drawn, while leading =
        // 'A' draws the character; the !! holds because hasLeading requires a non-null leading.
        if (hasLeading) {
            IconOrTextOrImage(
                content = leading!!,
                color = theme.icon.color(state, enabled).value,
                size = geometry.leadingSize,
                style = geometry.typography
            )
        }

        // The label always renders, even when text is empty, and textPaddingValues separates it
        // from the leading and trailing content.
        Text(
            modifier = Modifier.padding(geometry.textPaddingValues),
            text = text,
            color = theme.text.color(state, enabled).value,
            style = geometry.typography
        )

        // Unlike leading, a blank String trailing is still drawn; onTrailingClick makes only the
        // trailing box clickable, separately from the row's onClick.
        trailing?.let {
            IconOrTextOrImage(
                content = trailing,
                color = theme.icon.color(state, enabled).value,
                size = geometry.trailingSize,
                style = geometry.typography,
                onClick = onTrailingClick,
            )
        }
    }

}
