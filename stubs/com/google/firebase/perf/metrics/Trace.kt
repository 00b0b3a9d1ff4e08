// Stand-in for Firebase Performance's custom trace (firebase-perf), because it is not served on
// Maven Central. It measures the time between start() and stop() and sends nothing anywhere.
package com.google.firebase.perf.metrics

import android.os.SystemClock

class Trace private constructor(val name: String) {
    private var startedAt = -1L

    /** Milliseconds between start() and stop(); -1 until the trace has stopped. */
    var durationMillis = -1L
        private set

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun stop() {
        if (startedAt >= 0) durationMillis = SystemClock.elapsedRealtime() - startedAt
    }

    companion object {
        @JvmStatic
        fun create(name: String): Trace = Trace(name)
    }
}
