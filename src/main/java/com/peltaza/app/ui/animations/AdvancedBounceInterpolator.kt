package com.peltaza.app.ui.animations

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

/**
 * Elastic ease-out: overshoots the end and settles on it in decaying swings. [period] is the
 * length of one swing as a fraction of the run, so a smaller period bounces faster.
 */
class AdvancedBounceInterpolator(private val period: Double) : Interpolator {

    override fun getInterpolation(input: Float): Float {
        if (input <= 0f || input >= 1f) return input.coerceIn(0f, 1f)
        val t = input.toDouble()
        return (2.0.pow(-10 * t) * sin((t - period / 4) * (2 * PI) / period) + 1).toFloat()
    }
}
