/*
 * Runs a one-shot ObjectAnimator that fades the view's alpha from fromAlpha to toAlpha over
 * duration milliseconds, attaching the optional listener before start() so it gets every callback.
 */
package com.peltaza.app.ui

import android.animation.ObjectAnimator
import android.view.View
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

class AlphaAnimationRunnable(
    val view: View,
    val fromAlpha: Float,
    val toAlpha: Float,
    val listener: AbstractImplAnimatorListener?,
    val duration: Long
) : Runnable {

    override fun run() {
        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha)
        if (listener != null) {
            animator.addListener(listener)
        }
        animator.duration = duration
        animator.start()
    }
}
