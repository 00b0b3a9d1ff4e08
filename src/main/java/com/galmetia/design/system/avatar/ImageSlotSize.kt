/*
 * Describes each image slot size step with Dp tokens from CommonGeometry. The slot sizes and the
 * badge sizes match AvatarSize and IconSlotSize, and the corner radii are smaller than those of
 * IconSlotSize.
 */
package com.galmetia.design.system.avatar

import androidx.compose.ui.unit.Dp
import com.galmetia.design.system.CommonGeometry.BorderRadius
import com.galmetia.design.system.CommonGeometry.BorderWidth
import com.galmetia.design.system.CommonGeometry.Size

/**
 * Unlike IconSlotSize, borderWidth is stored as a property here, and there is no separate
 * iconSize.
 */
enum class ImageSlotSize(
    val size: Dp,
    val borderWidth: Dp,
    val borderRadius: Dp,
    val badgeSize: Dp,
    val badgeOffset: Dp,
) {
    ExtraLarge3(
        size = Size.xl20,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.xl3,
        badgeSize = Size.xl11,
        badgeOffset = Size.xs4,
    ),
    ExtraLarge2(
        size = Size.xl18,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.xl2,
        badgeSize = Size.xl9,
        badgeOffset = Size.xs4,
    ),
    ExtraLarge(
        size = Size.xl15,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.xl,
        badgeSize = Size.xl7,
        badgeOffset = Size.xs4,
    ),
    /**
     * Large and Medium both use BorderRadius.l, so the corner radius doesn't change between these
     * two steps.
     */
    Large(
        size = Size.xl12,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.l,
        badgeSize = Size.xl4,
        badgeOffset = Size.xs4,
    ),
    Medium(
        size = Size.xl10,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.l,
        badgeSize = Size.xl3,
        badgeOffset = Size.xs4,
    ),
    /**
     * Small and ExtraSmall both use Size.xl for badgeSize.
     */
    Small(
        size = Size.xl8,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.m,
        badgeSize = Size.xl,
        badgeOffset = Size.xs4,
    ),
    ExtraSmall(
        size = Size.xl6,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.s,
        badgeSize = Size.xl,
        badgeOffset = Size.xs4,
    ),
}
