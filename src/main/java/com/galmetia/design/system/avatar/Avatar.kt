/*
 * Draws three kinds of badged tiles: a remote avatar clipped to a circle with an optional halo
 * image on top, a drawable icon centred on a shaped backdrop, and a remote image in a rounded
 * rectangle. Each loads its picture through a Coil painter built with the ambient image loader,
 * then hands the picture to BadgedGroup. BadgedGroup stacks that content centred in a Box and pins
 * an optional badge to the bottom-end corner. Sizes come from the size objects passed in, and
 * colours default to the themes in LocalGlobalTheme.
 */
package com.galmetia.design.system.avatar

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.common.peltazaPlaceholder

/**
 * The avatar is clipped to a circle and then bordered. The halo is drawn after it, so it sits on
 * top, centred by BadgedGroup's Box. The halo is sized avatarSize times haloScale, so a 40dp
 * avatar with a haloScale of 1.5 gets a 60dp halo.
 */
@Composable
fun Avatar(
    modifier: Modifier = Modifier,
    avatar: String,
    halo: String? = null,
    avatarSize: AvatarSize,
    avatarTheme: AvatarTheme = LocalGlobalTheme.current.avatarTheme,
    placeHolder: Boolean = true,
    badgeContent: (@Composable () -> Unit)? = null,
) {
    // Read once so that the avatar painter and the halo painter share the same loader.
    val imageLoader = LocalImageLoader.current
    val painter = rememberImagePainter(
        request = ImageRequest.Builder(LocalContext.current)
            .data(avatar)
            .build(),
        imageLoader = imageLoader,
    )
    // A null halo builds no second request, and no halo layer is composed.
    val haloPainter =
        if (halo != null) {
            rememberImagePainter(
                request = ImageRequest.Builder(LocalContext.current)
                    .data(halo)
                    .build(),
                imageLoader = imageLoader,
            )
        } else {
            null
        }

    BadgedGroup(
        modifier = modifier,
        badgeSize = avatarSize.badgeSize,
        badgeOffset = avatarSize.badgeOffset,
        content = {
            Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier
                    .clip(CircleShape)
                    .size(avatarSize.avatarSize)
                    .border(avatarSize.borderWidth, avatarTheme.borderColor, CircleShape)
                    .then(
                        if (placeHolder) {
                            // The flag is true only while the painter state is Loading. Once the
                            // load succeeds or fails, the placeholder is hidden. With placeHolder
                            // false, the unchanged Modifier is chained instead, so no placeholder
                            // is ever drawn.
                            Modifier.peltazaPlaceholder(
                                visible = painter.state is ImagePainter.State.Loading,
                                color = avatarTheme.backgroundColor,
                            )
                        } else {
                            Modifier
                        }
                    ),
                contentScale = ContentScale.Crop,
            )
            if (haloPainter != null) {
                // The halo is neither clipped nor bordered, so with a haloScale above 1 it reaches
                // past the avatar's circle.
                Image(
                    painter = haloPainter,
                    contentDescription = "",
                    modifier = Modifier.size(avatarSize.avatarSize * avatarSize.haloScale),
                    contentScale = ContentScale.Crop,
                )
            }
        },
        badgeContent = badgeContent,
    )
}

/**
 * [BadgedGroup] is the most basic function. It gives some parameters for users to place badge and avatar as they wish.
 */
@Composable
fun BadgedGroup(
    modifier: Modifier,
    badgeSize: Dp,
    badgeOffset: Dp,
    content: @Composable () -> Unit,
    badgeContent: (@Composable () -> Unit)? = null,
) {
    // The content is emitted before the badge, so the badge paints above it. The Box takes its
    // size from its children, and both are centred unless they set their own alignment.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        content()
        // A null badgeContent composes nothing beyond the content.
        if (badgeContent != null) {
            // The badge box has the fixed badgeSize and is aligned to BottomEnd. It is then
            // shifted by badgeOffset on both axes, so a positive value pushes it outward past the
            // corner. The offset does not change the parent's measured size.
            Box(
                modifier = Modifier
                    .size(badgeSize)
                    // badge is at bottom end
                    .align(Alignment.BottomEnd)
                    .offset(badgeOffset, badgeOffset),
                contentAlignment = Alignment.Center,
            ) {
                badgeContent()
            }
        }
    }
}

/**
 * The icon is a drawable resource id, loaded through the same Coil path as the remote images. The
 * backdrop and the icon have separate sizes, so the icon can be smaller than its slot.
 */
@Composable
fun IconSlot(
    modifier: Modifier = Modifier,
    shape: IconSlotShape = IconSlotShape.RECTANGLE,
    @DrawableRes icon: Int,
    iconTint: Color? = null,
    backgroundColor: Color,
    iconSlotSize: IconSlotSize,
    badgeContent: (@Composable () -> Unit)? = null,
) {
    val painter = rememberImagePainter(
        request = ImageRequest.Builder(LocalContext.current)
            .data(icon)
            .build(),
        imageLoader = LocalImageLoader.current,
    )

    // The backdrop is picked from the shape. ELLIPSE uses a circle, RECTANGLE rounds its corners
    // by borderRadius, and NONE uses a transparent background.
    val shapeModifier = when (shape) {
        IconSlotShape.ELLIPSE -> Modifier.background(backgroundColor, CircleShape)
        IconSlotShape.RECTANGLE -> Modifier.background(
            backgroundColor,
            RoundedCornerShape(iconSlotSize.borderRadius),
        )
        // NONE leaves just the icon visible, with no backdrop.
        IconSlotShape.NONE -> Modifier.background(Color.Transparent)
    }

    BadgedGroup(
        modifier = modifier,
        badgeSize = iconSlotSize.badgeSize,
        badgeOffset = iconSlotSize.badgeOffset,
        content = {
            Box(modifier = Modifier
                .size(iconSlotSize.size)
                .then(shapeModifier),
                contentAlignment = Alignment.Center) {
                // The icon is centred inside a box of iconSlotSize.size. A null iconTint gives a
                // null colorFilter, so the drawable keeps its own colours.
                Image(
                    painter = painter,
                    contentDescription = "",
                    modifier = Modifier.size(iconSlotSize.iconSize),
                    contentScale = ContentScale.Crop,
                    colorFilter = iconTint?.let { tint -> ColorFilter.tint(tint) }
                )
            }
        },
        badgeContent = badgeContent
    )
}

/**
 * Works like Avatar, but with a rounded rectangle of borderRadius in place of the circle. The same
 * radius is used for both the clip and the border so that their edges line up. It has no halo.
 */
@Composable
fun ImageSlot(
    modifier: Modifier = Modifier,
    image: String,
    imageSlotSize: ImageSlotSize,
    imageSlotTheme: ImageSlotTheme = LocalGlobalTheme.current.imageSlotTheme,
    placeHolder: Boolean = true,
    badgeContent: (@Composable () -> Unit)? = null,
) {
    val painter = rememberImagePainter(
        request = ImageRequest.Builder(LocalContext.current)
            .data(image)
            .build(),
        imageLoader = LocalImageLoader.current,
    )
    BadgedGroup(
        modifier = modifier,
        badgeSize = imageSlotSize.badgeSize,
        badgeOffset = imageSlotSize.badgeOffset,
        content = {
            Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(imageSlotSize.borderRadius))
                    .size(imageSlotSize.size)
                    .border(
                        imageSlotSize.borderWidth, imageSlotTheme.borderColor,
                        RoundedCornerShape(imageSlotSize.borderRadius)
                    )
                    .then(
                        if (placeHolder) {
                            // The placeholder rule is the same as Avatar's: it shows only while
                            // the painter state is Loading, in the slot theme's background colour.
                            Modifier.peltazaPlaceholder(
                                visible = painter.state is ImagePainter.State.Loading,
                                color = imageSlotTheme.backgroundColor,
                            )
                        } else {
                            Modifier
                        }
                    ),
                contentScale = ContentScale.Crop
            )
        },
        badgeContent = badgeContent
    )
}
