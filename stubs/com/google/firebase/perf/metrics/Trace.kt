// Stand-in for firebase-perf's Trace (firebase-perf is not served on Maven Central). It times the span between
// start() and the first stop() on the device clock; nothing is reported anywhere.
package com.google.firebase.perf.metrics

import android.os.SystemClock

class Trace private constructor(val name: String) {
    private var startedAt = -1L

    /** Milliseconds between start() and stop(), or -1 while not stopped. */
    var durationMillis = -1L
        private set

    fun start() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        if (startedAt >= 0 && durationMillis < 0) durationMillis = SystemClock.elapsedRealtime() - startedAt
    }

    companion object {
        @JvmStatic
        fun create(name: String) = Trace(name)
    }
}
