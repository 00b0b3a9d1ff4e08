/*
 * Animator listener that runs an optional callback once an animation ends; a null action makes it
 * do nothing.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.animation.Animator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

internal class HideAnimatorListener(private val endAction: (() -> Unit)?) :
    AbstractImplAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        endAction?.invoke()
    }
}
