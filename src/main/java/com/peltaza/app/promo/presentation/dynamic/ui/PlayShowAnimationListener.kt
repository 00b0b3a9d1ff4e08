/*
 * Runs a callback when an animation ends, signalling that the promo show animation has finished.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.animation.Animator

import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

class PlayShowAnimationListener(private val onAnimationFinishListener: () -> Unit) :
    AbstractImplAnimatorListener() {

    /**
     * Android also calls this after cancel(), so the callback runs for cancelled animations too.
     */
    override fun onAnimationEnd(animation: Animator?) {
        onAnimationFinishListener()
    }
}
