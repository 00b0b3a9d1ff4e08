/*
 * Helpers that report an unexpected null and run animators together for their longest combined
 * duration.
 */
package com.peltaza.app.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import kotlin.math.max

/**
 * Always returns null after reporting the missing field.
 */
inline fun <T> nullOfFail(it: String?): T? {
    AnalyticsLogger.logException(NullPointerException("Except not Null for field $it"))
    return null
}

fun AnimatorSet.playTogether(list: MutableList<Animator>) {
    // Takes the longest delay plus duration, for example (100 ms delay, 300 ms) and (0, 500) give
    // 500.
    var playTime = 0L
    list.forEach {
        playTime = max(playTime, it.startDelay + it.duration)
    }

    // Placeholder animator that keeps the set running for the longest child
    val emptyAnimator = ValueAnimator.ofInt(0, 0)
    emptyAnimator.duration = playTime

    list.add(0, emptyAnimator)
    this.playTogether(list)
}
