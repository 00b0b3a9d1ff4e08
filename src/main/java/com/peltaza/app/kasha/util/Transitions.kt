/*
 * Defines shared top-level transition sets for upsale and kasha screens. Three of them pair a
 * Scale with a Fade, and one pairs a Fade with a Slide from the start edge. Every set runs its
 * parts together over 300 ms.
 */
package com.peltaza.app.kasha.util

import android.view.Gravity
import android.view.animation.PathInterpolator
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.peltaza.app.ui.animations.transition.Scale
import com.peltaza.app.ui.animations.AppInterpolators

/**
 * Different Transitions used in Transition Sets
 */

val pathInterpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 0.1f)

/**
 * Differs from upsaleSimpleScaleIn only in the value passed to Scale.
 */
val upsaleScaleIn= TransitionSet()
.apply {
    addTransition(Scale( 1.2f))
    addTransition(Fade())
    ordering = TransitionSet.ORDERING_TOGETHER
    duration = 300L
    // An interpolator set on a TransitionSet is applied to each child transition.
    interpolator = pathInterpolator
}

val upsaleSimpleScaleIn = TransitionSet()
    .apply {
        addTransition(Scale(     0.8f))
        addTransition(androidx.transition.Fade())
        ordering = TransitionSet.ORDERING_TOGETHER
        duration = 300L
        interpolator = pathInterpolator
    }

val kashaExitScale = TransitionSet()
.apply {
    addTransition(Scale(0.9f))
    addTransition(Fade())
    ordering = TransitionSet.ORDERING_TOGETHER
    duration = 300L
    interpolator = pathInterpolator
}

val kashaSlideFadeExit = TransitionSet()
    .apply {
        addTransition(Fade())
        addTransition(Slide(Gravity.START))
        duration = 300L
        ordering = TransitionSet.ORDERING_TOGETHER
        // This set uses the app's ease-in interpolator, while the other three use
        // pathInterpolator.
        interpolator = AppInterpolators.easeInInterpolator
    }
