/*
 * Runs the optional onHide callback when an animation it listens to is cancelled and again when it
 * ends.
 */
package com.peltaza.app.ui.skeleton

import android.animation.Animator
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

internal class RecyclerSkeletonHideListener(
    private val onHide: (() -> Unit)?
) : AbstractImplAnimatorListener() {

    override fun onAnimationCancel(animation: Animator) {
        onHide?.invoke()
    }

    override fun onAnimationEnd(animation: Animator) {
        onHide?.invoke()
    }
}
