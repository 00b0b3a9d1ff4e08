/*
 * Forwards each animation frame either to a custom callback or to a circular progress view.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.animation.ValueAnimator
import com.peltaza.app.payment.dialog.loader.SimpleMatchCircleProgress
import kotlin.math.roundToInt

/**
 * Each constructor sets exactly one of action and circle, and that one decides how frames are
 * handled.
 */
class SectionVHAnimationListener : ValueAnimator.AnimatorUpdateListener {

    val action: ((ValueAnimator) -> Unit)?
    val circle: SimpleMatchCircleProgress?

    constructor(action: (ValueAnimator) -> Unit) {
        this.action = action
        this.circle = null
    }

    constructor(circle: SimpleMatchCircleProgress) {
        this.action = null
        this.circle = circle
    }

    /**
     * A callback, when present, takes every frame and the circle is skipped.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (action != null) {
            action.invoke(animation)
            return
        }
        // The animator must produce Float values, or the cast throws. A frame of 42.6 sets
        // progress to 42.6, reports 43 to the listener, and then requests a redraw.
        animation.also {
            (it.animatedValue as Float).let { value ->
                circle?.progress = value
                circle?.listener?.onChange(value.roundToInt())
            }
            circle?.postInvalidate()
        }
    }
}
