/*
 * When the animation it listens to ends, plays the section's colour animators back toward their
 * non-nearby colours.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.animation.Animator
import android.animation.AnimatorSet
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

class SectionVHNearByAnimatorListener(private val section: SectionVH) : AbstractImplAnimatorListener() {

    override fun onAnimationEnd(animation: Animator) {
        // Passing false runs each animator from its nearby colour back again. All three run for
        // 200 ms together, after a 500 ms delay.
        AnimatorSet().let { set ->
            set.playTogether(
                section.titleAnimation(false),
                section.subTitleAnimation(false),
                section.cellRootAnimation(false),
            )
            set.duration = 200
            set.startDelay = 500
            set.start()
        }
    }
}
