package com.peltaza.app.fastanswer.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.visible

class FastAnswerFragmentMainContentListener(
    private val fragment: FastAnswerFragment,
    private val animator: ObjectAnimator,
) : AbstractImplAnimatorListener() {
    /**
     * Detaches this listener once the animation has finished.
     */
    override fun onAnimationEnd(animation: Animator) {
        animator.removeAllListeners()
        animator.removeAllUpdateListeners()
    }

    override fun onAnimationStart(animation: Animator) {
        // The pager is made visible when the main content animation starts, not when it ends.
        fragment.usersViewPager.visible()
        // Scales the pager from 90% to full size, starting 200 ms later.
        ObjectAnimator.ofPropertyValuesHolder(
            fragment.usersViewPager,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f, 1f)
        ).apply {
            addListener(FastAnswerFragmentScaleDownListener(this))
            startDelay = 200L
            start()
        }
    }
}
