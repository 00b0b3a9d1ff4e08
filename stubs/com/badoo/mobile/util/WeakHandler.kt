// Stand-in for com.badoo.mobile:android-weak-handler's WeakHandler, which Maven Central does not serve.
// Posts through an android.os.Handler, but the message queue holds the callbacks only weakly: the
// WeakHandler keeps them, so work still pending when its owner (and the WeakHandler) is gone does not run
// and does not keep the owner alive.
package com.badoo.mobile.util

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

class WeakHandler private constructor(private val handler: Handler) {

    /** A handler on the calling thread's looper. */
    @Suppress("DEPRECATION")
    constructor() : this(Handler())

    constructor(looper: Looper) : this(Handler(looper))

    // The only strong references to posted callbacks.
    private val callbacks = HashMap<Runnable, WeakRunnable>()

    fun post(runnable: Runnable): Boolean = handler.post(track(runnable))

    fun postDelayed(runnable: Runnable, delayMillis: Long): Boolean =
        handler.postDelayed(track(runnable), delayMillis)

    fun removeCallbacks(runnable: Runnable) {
        val wrapper = synchronized(callbacks) { callbacks.remove(runnable) } ?: return
        handler.removeCallbacks(wrapper)
    }

    private fun track(runnable: Runnable): WeakRunnable = synchronized(callbacks) {
        callbacks.getOrPut(runnable) { WeakRunnable(runnable, callbacks) }.also { it.pending++ }
    }

    /** What the queue holds: weak links to the callback and to the table that keeps it. */
    private class WeakRunnable(
        runnable: Runnable,
        owner: MutableMap<Runnable, WeakRunnable>
    ) : Runnable {
        private val runnable = WeakReference(runnable)
        private val owner = WeakReference(owner)
        var pending = 0

        override fun run() {
            val target = runnable.get() ?: return
            owner.get()?.let { table ->
                synchronized(table) { if (--pending == 0) table.remove(target) }
            }
            target.run()
        }
    }
}
