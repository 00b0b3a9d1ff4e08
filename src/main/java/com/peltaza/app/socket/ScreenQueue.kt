package com.peltaza.app.socket

import java.util.PriorityQueue

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import timber.log.Timber

object ScreenQueue {
    private val _screenFlow = MutableStateFlow<Screen?>(null)

    /**
     * The screen to show next; ScreenOnStartObserver.subscribe observes it.
     */
    val screenFlow: StateFlow<Screen?> = _screenFlow

    var idle = false

    val screensQueue = PriorityQueue<Screen>()
    var alreadyInitited = false

    fun addToQueue(screen: Screen) {
        // This is read before the add, so a new screen triggers a notify only when no pending
        // screen is queued.
        val instant = screensQueue.none { it.pending }
        Timber.d("addToQueue() called with: screen = $screen, instant = $instant")
        // Equality follows Screen's equals. A rejected duplicate still notifies when instant.
        if (screensQueue.contains(screen)) {
            Timber.w("addToQueue() called with: screen = $screen but we already have it in the queue")
        } else {
            screensQueue.add(screen)
        }
        if (instant) {
            notifyForNext()
        }
    }

    fun notifyForNext() {
        Timber.d("notifyForNext() called $idle ${screensQueue.joinToString()}")
        // While idle, nothing is published. removeIdle clears the flag and retries.
        if (idle) return
        val screen = screensQueue.firstOrNull { !it.pending }
        if (screen?.pending == false) {
            // This publishes only when no screen is held or the held one has left the queue (its
            // fragment's view was destroyed). The screen stays in the queue.
            _screenFlow.compareAndSet(_screenFlow.value?.takeIf { it !in screensQueue }, screen)
        }
    }

    fun removeIdle() {
        Timber.d("removeIdle() called")
        idle = false
        notifyForNext()
    }
}
