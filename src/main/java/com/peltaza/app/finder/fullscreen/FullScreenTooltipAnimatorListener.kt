/*
 * Handles the rewind tooltip fade-in: it logs a show event when the fade starts, and when the fade
 * ends it reveals the arrow and schedules the fragment's hide runnable 3 seconds later.
 */
package com.peltaza.app.finder.fullscreen

import android.animation.Animator

import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.visible

class FullScreenTooltipAnimatorListener(private val fragment: FullScreenFinderFragment) : AbstractImplAnimatorListener() {

    override fun onAnimationStart(animation: Animator?){
        fragment.viewModel.analityc.track("missed_match_show")
    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.tooltipArrow.visible()
        // Clearing any pending hide first means that repeated hints keep the tooltip up for 3
        // seconds after the latest fade, rather than letting an earlier hide cut it short.
        fragment.handler.removeCallbacks(fragment.tooltipHider)
        fragment.handler.postDelayed(fragment.tooltipHider, 3000)
    }
}
