/*
 * Defines counter badge dimensions as a sealed hierarchy; ExtraLarge takes its minimum size,
 * corner radius and mask width from CommonGeometry tokens.
 */
package com.galmetia.design.system.badges.counter

import androidx.compose.ui.unit.Dp
import com.galmetia.design.system.CommonGeometry

sealed class CounterSize(
    val badgeMinimumSize: Dp,
    val badgeCornerRadius: Dp,
    val badgeMaskWidth: Dp,
) {
    object ExtraLarge : CounterSize(
        badgeMinimumSize = CommonGeometry.Size.xl6,
        badgeCornerRadius = CommonGeometry.BorderRadius.xl,
        badgeMaskWidth = CommonGeometry.BorderWidth.l,
    )
}
