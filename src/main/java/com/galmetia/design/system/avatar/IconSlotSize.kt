/*
 * Describes each icon slot size step with Dp tokens from CommonGeometry. The slot size, the badge
 * size and the badge offset match the same-named entries of AvatarSize and ImageSlotSize. The icon
 * slot also sets its own inner iconSize and uses larger corner radius tokens than ImageSlotSize at
 * the large steps.
 */
package com.galmetia.design.system.avatar

import androidx.compose.ui.unit.Dp
import com.galmetia.design.system.CommonGeometry.BorderRadius
import com.galmetia.design.system.CommonGeometry.BorderWidth
import com.galmetia.design.system.CommonGeometry.Size

/**
 * Icon slot sizes with their border radius and badge sizes.
 */
enum class IconSlotSize(
    val size: Dp,
    val iconSize: Dp,
    // Accepted but not stored.
    borderWidth: Dp,
    val borderRadius: Dp,
    val badgeSize: Dp,
    val badgeOffset: Dp,
) {
    /**
     * The slot and the icon inside it take separate tokens. For example, this entry sets size to
     * Size.xl20 and iconSize to Size.xl14.
     */
    ExtraLarge3(
        size = Size.xl20,
        iconSize = Size.xl14,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.xl8,
        badgeSize = Size.xl11,
        badgeOffset = Size.xs4,
    ),
    /**
     * The radius here is BorderRadius.xl6. The same-named ImageSlotSize entry uses
     * BorderRadius.xl2.
     */
    ExtraLarge2(
        size = Size.xl18,
        iconSize = Size.xl12,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.xl6,
        badgeSize = Size.xl9,
        badgeOffset = Size.xs4,
    ),
    ExtraLarge(
        size = Size.xl15,
        iconSize = Size.xl9,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.xl4,
        badgeSize = Size.xl7,
        badgeOffset = Size.xs4,
    ),
    /**
     * From this step down, the radius tokens switch from numbered xl steps to xl, l, m and s.
     */
    Large(
        size = Size.xl12,
        iconSize = Size.xl7,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.xl,
        badgeSize = Size.xl4,
        badgeOffset = Size.xs4,
    ),
    Medium(
        size = Size.xl10,
        iconSize = Size.xl6,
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
        iconSize = Size.xl5,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.m,
        badgeSize = Size.xl,
        badgeOffset = Size.xs4,
    ),
    /**
     * Every entry passes BorderWidth.xs for the border width, but it is a plain constructor
     * parameter, so callers can't read it back from the entry.
     */
    ExtraSmall(
        size = Size.xl6,
        iconSize = Size.xl3,
        borderWidth = BorderWidth.xs,
        borderRadius = BorderRadius.s,
        badgeSize = Size.xl,
        badgeOffset = Size.xs4,
    ),
}
