/*
 * Two cancellation helpers: one cancels a coroutine channel with a cause, the other ends a view's
 * running animator stored under a tag.
 */
package com.peltaza.motion

import android.animation.Animator
import android.view.View

import com.peltaza.app.R

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.ReceiveChannel

fun cancelConsumed(channel: ReceiveChannel<*>, cause: Throwable?) {
    val exception =
        cause?.let { it as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed", it) }

    channel.cancel(exception)
}

/**
 * Returns true only when the tagged animator was running and has now been ended.
 */
fun View.cancelMotion(): Boolean {
    val animator = getTag(R.id.motion_tag) as? Animator
    if (animator?.isRunning == true) {
        animator.end()
        return true
    }
    return false
}
