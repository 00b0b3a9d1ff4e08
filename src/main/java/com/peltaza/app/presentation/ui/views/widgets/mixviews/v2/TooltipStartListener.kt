/*
 * Listener that starts a 350 ms margin slide on the tooltip when its fade begins, so the fade and
 * the slide run together.
 */
package com.peltaza.app.presentation.ui.views.widgets.mixviews.v2

import android.animation.Animator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.dpToPx

class TooltipStartListener(private val view: PromoV2ItemView) : AbstractImplAnimatorListener() {
    override fun onAnimationStart(animation: Animator?) {
        // The offset comes from dpToPx(4.0f) on the view's context, each time the fade starts.
        val offsetPx = view.context.dpToPx(4.0f)
        val marginAnimation = TooltipMarginAnimation(view, offsetPx)
        marginAnimation.duration = 350
        view.tvTooltipText.startAnimation(marginAnimation)
    }
}
