package com.peltaza.app.ui

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation

/**
 * Calls [onEnd] once, after every one of [springs] has ended; the flag tells whether any of them
 * was cancelled. Each spring's end listener removes itself when it fires.
 */
class MultiSpringEndListener(
    onEnd: (Boolean) -> Unit,
    vararg springs: SpringAnimation
) {
    private var running = springs.size
    private var cancelled = false

    init {
        springs.forEach { spring ->
            spring.addEndListener(object : DynamicAnimation.OnAnimationEndListener {
                override fun onAnimationEnd(animation: DynamicAnimation<*>?, canceled: Boolean, value: Float, velocity: Float) {
                    spring.removeEndListener(this)
                    cancelled = cancelled || canceled
                    running--
                    if (running == 0) onEnd(cancelled)
                }
            })
        }
    }
}
