/*
 * Computes the resting value of a float decay animation by vectorizing the spec and asking it for
 * the target from a starting value and velocity.
 */
@file:JvmName("zza")

package com.google.android.gms.ads.nativead

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.VectorConverter

fun DecayAnimationSpec<Float>.calculateTargetValue(initialValue: Float, initialVelocity: Float): Float {
    return vectorize(Float.VectorConverter)
        .getTargetValue(
            AnimationVector1D(initialValue),
            AnimationVector1D(initialVelocity)
        )
        .value
}
