/*
 * Animation listener that forwards start and end events to optional callbacks, skipping null ones
 * and ignoring repeats.
 */
package com.peltaza.app.gallery

import android.view.animation.Animation

class CropCloseAnimationListener(
    private val onEnd: (() -> Unit)?,
    private val onStart: (() -> Unit)?
) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation?) {
        onEnd?.invoke()
    }

    override fun onAnimationStart(animation: Animation?) {
        onStart?.invoke()
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit

}
