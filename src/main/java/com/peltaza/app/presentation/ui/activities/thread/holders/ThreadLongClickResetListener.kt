/*
 * When an animation it is attached to ends, resets the shared flag to false, so a later long press
 * may start the scale-down again.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.Animator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import kotlin.jvm.internal.Ref

/**
 * [AbstractImplAnimatorListener] that clears [canUp] when the animation ends.
 */
class ThreadLongClickResetListener(val canUp: Ref.BooleanRef) : AbstractImplAnimatorListener() {

    override fun onAnimationEnd(animation: Animator) {
        canUp.element = false
    }
}
