/*
 * Grows the tooltip's bottom margin from zero to offsetPx as the animation progresses, so the
 * tooltip slides up; the cast needs a FrameLayout parent.
 */
package com.peltaza.app.presentation.ui.views.widgets.mixviews.v2

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout

class TooltipMarginAnimation (val view: PromoV2ItemView, private val offsetPx: Int): Animation() {
    public override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        (view.tvTooltipText.layoutParams as FrameLayout.LayoutParams).let {layoutParams ->
            layoutParams.bottomMargin = (offsetPx * interpolatedTime).toInt()
            // Reassigning the params requests a new layout, so the margin change shows on screen.
            view.tvTooltipText.layoutParams = layoutParams
        }
    }
}
