package com.peltaza.app.presentation.ui.views.widgets.mixviews.v2

import android.animation.Animator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

/**
 * Reveals the tooltip text once the tooltip has moved into place.
 */
class TooltipMoveEndListener(private val view: PromoV2ItemView) : AbstractImplAnimatorListener() {
    override fun onAnimationEnd(animation: Animator?) {
        view.animateShowTooltip()
    }
}
