package com.peltaza.app.ui.animations.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.transition.Transition
import androidx.transition.TransitionValues

/**
 * Animates the change of a TextView's text, as [changeBehavior] says: [CHANGE_BEHAVIOR_KEEP]
 * swaps it at once, [CHANGE_BEHAVIOR_OUT] fades the old text out and then swaps,
 * [CHANGE_BEHAVIOR_IN] swaps and fades the new text in, [CHANGE_BEHAVIOR_OUT_IN] does both, one
 * after the other, each for the transition's duration.
 */
class ChangeText : Transition() {

    var changeBehavior = CHANGE_BEHAVIOR_KEEP

    override fun captureStartValues(transitionValues: TransitionValues) = capture(transitionValues)

    override fun captureEndValues(transitionValues: TransitionValues) = capture(transitionValues)

    private fun capture(values: TransitionValues) {
        val view = values.view as? TextView ?: return
        values.values[PROPERTY_TEXT] = view.text
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        val view = endValues?.view as? TextView ?: return null
        val startText = startValues?.values?.get(PROPERTY_TEXT) as? CharSequence ?: return null
        val endText = endValues.values[PROPERTY_TEXT] as? CharSequence ?: return null
        if (startText.toString() == endText.toString()) return null
        val fadeOut = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
        val fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
        val swap = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.text = endText
            }
        }
        return when (changeBehavior) {
            CHANGE_BEHAVIOR_OUT -> {
                view.text = startText
                fadeOut.addListener(swap)
                fadeOut.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.alpha = 1f
                    }
                })
                fadeOut
            }
            CHANGE_BEHAVIOR_IN -> fadeIn
            CHANGE_BEHAVIOR_OUT_IN -> {
                view.text = startText
                fadeOut.addListener(swap)
                AnimatorSet().apply { playSequentially(fadeOut, fadeIn) }
            }
            else -> null
        }
    }

    companion object {
        const val CHANGE_BEHAVIOR_KEEP = 0
        const val CHANGE_BEHAVIOR_OUT = 1
        const val CHANGE_BEHAVIOR_IN = 2
        const val CHANGE_BEHAVIOR_OUT_IN = 3
        private const val PROPERTY_TEXT = "com.peltaza.app.ui.animations.transition:ChangeText:text"
    }
}
