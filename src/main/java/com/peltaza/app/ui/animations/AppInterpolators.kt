package com.peltaza.app.ui.animations

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

/**
 * The app's shared animation curves (callers reached them as `getInstance().xxxInterpolator`).
 */
object AppInterpolators {
    val easingDefaultInterpolator: Interpolator = PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f)
    val easeInInterpolator: Interpolator = PathInterpolatorCompat.create(0.4f, 0f, 1f, 1f)
    val easeOutInterpolator: Interpolator = PathInterpolatorCompat.create(0f, 0f, 0.2f, 1f)
    val animRapidInterpolator: Interpolator = PathInterpolatorCompat.create(0.2f, 0f, 0f, 1f)
    val revealShowInterpolator: Interpolator = PathInterpolatorCompat.create(0.2f, 0.8f, 0.2f, 1f)
    val revealHideInterpolator: Interpolator = PathInterpolatorCompat.create(0.8f, 0f, 0.8f, 0.2f)
}
