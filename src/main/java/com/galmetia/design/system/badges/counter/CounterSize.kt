package com.galmetia.design.system.badges.counter

import com.galmetia.design.system.CommonGeometry

sealed class CounterSize(
    val badgeMinimumSize: Float,
    badgeCornerRadius: Float,
    val badgeMaskWidth: Float,
) {
    /**
     * All three dimensions come from shared CommonGeometry tokens, not literal numbers.
     */
    object ExtraLarge : CounterSize(
        badgeMinimumSize = CommonGeometry.Size.xl6,
        badgeCornerRadius = CommonGeometry.BorderRadius.xl,
        badgeMaskWidth = CommonGeometry.BorderWidth.l,
    )
}
