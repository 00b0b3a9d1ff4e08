package com.peltaza.app.ui.animations.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionValues
import androidx.transition.Visibility

/**
 * Visibility transition that scales appearing views up from [initialScale] to their own scale and
 * disappearing views down to [initialScale].
 */
class Scale(private val initialScale: Float = 0f) : Visibility() {

    override fun onAppear(
        sceneRoot: ViewGroup,
        view: View,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator = scale(view, initialScale, 1f)

    override fun onDisappear(
        sceneRoot: ViewGroup,
        view: View,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator = scale(view, 1f, initialScale)

    private fun scale(view: View, from: Float, to: Float): Animator {
        val endScaleX = view.scaleX
        val endScaleY = view.scaleY
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, endScaleX * from, endScaleX * to),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, endScaleY * from, endScaleY * to)
            )
            // The view keeps its own scale once the transition is over.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.scaleX = endScaleX
                    view.scaleY = endScaleY
                }
            })
        }
    }
}
