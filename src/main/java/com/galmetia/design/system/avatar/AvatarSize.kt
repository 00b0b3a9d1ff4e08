/*
 * Maps each avatar size step to Dp measurements from the shared CommonGeometry scale, plus a
 * unitless halo factor. Every entry uses the same border width, the same badge offset and a
 * haloScale of 1.14, so only the avatar size and the badge size change from step to step.
 */
package com.galmetia.design.system.avatar

import androidx.compose.ui.unit.Dp
import com.galmetia.design.system.CommonGeometry.BorderWidth
import com.galmetia.design.system.CommonGeometry.Size

/**
 * haloScale is a plain Float multiplier rather than a Dp, so it holds no unit of its own.
 */
enum class AvatarSize(
    val avatarSize: Dp,
    val borderWidth: Dp,
    val badgeSize: Dp,
    val badgeOffset: Dp,
    val haloScale: Float,
) {
    /**
     * Entries run from ExtraLarge3 down to ExtraSmall, so ordinal 0 is ExtraLarge3. Any code that
     * compares ordinals sees that order.
     */
    ExtraLarge3(
        avatarSize = Size.xl20,
        borderWidth = BorderWidth.xs,
        badgeSize = Size.xl11,
        badgeOffset = Size.xs4,
        haloScale = 1.14f,
    ),
    ExtraLarge2(
        avatarSize = Size.xl18,
        borderWidth = BorderWidth.xs,
        badgeSize = Size.xl9,
        badgeOffset = Size.xs4,
        haloScale = 1.14f,
    ),
    ExtraLarge(
        avatarSize = Size.xl15,
        borderWidth = BorderWidth.xs,
        badgeSize = Size.xl7,
        badgeOffset = Size.xs4,
        haloScale = 1.14f,
    ),
    Large(
        avatarSize = Size.xl12,
        borderWidth = BorderWidth.xs,
        badgeSize = Size.xl4,
        badgeOffset = Size.xs4,
        haloScale = 1.14f,
    ),
    Medium(
        avatarSize = Size.xl10,
        borderWidth = BorderWidth.xs,
        badgeSize = Size.xl3,
        badgeOffset = Size.xs4,
        haloScale = 1.14f,
    ),
    /**
     * Small and ExtraSmall both use Size.xl for badgeSize, so the badge stays the same size at
     * these two steps.
     */
    Small(
        avatarSize = Size.xl8,
        borderWidth = BorderWidth.xs,
        badgeSize = Size.xl,
        badgeOffset = Size.xs4,
        haloScale = 1.14f,
    ),
    ExtraSmall(
        avatarSize = Size.xl6,
        borderWidth = BorderWidth.xs,
        badgeSize = Size.xl,
        badgeOffset = Size.xs4,
        haloScale = 1.14f,
    ),
}
