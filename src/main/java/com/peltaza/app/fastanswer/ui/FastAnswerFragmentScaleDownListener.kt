package com.peltaza.app.fastanswer.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

class FastAnswerFragmentScaleDownListener(
    private val scaleDown: ObjectAnimator,
) : AbstractImplAnimatorListener() {
    /**
     * Clears the animator's listeners when it ends, so it no longer refers to this listener.
     */
    override fun onAnimationEnd(animation: Animator) {
        scaleDown.removeAllListeners()
        scaleDown.removeAllUpdateListeners()
    }
}
