/*
 * Reports elapsed uptime to the overridable onTick about every 75 ms from a java.util.Timer
 * thread, and stop cancels that Timer, zeroes updatedTime and calls onStop. start, stop and the
 * tick task lock the instance, and inPause skips ticks until start clears it.
 */
package com.peltaza.app.common.utils.time

import android.os.SystemClock
import java.util.Timer
import java.util.TimerTask

open class PureTimer {
    private var timeInMilliseconds: Long = 0
    private var startTime: Long = 0
    @Volatile
    var updatedTime: Long = 0
    @Volatile
    var inPause: Boolean = false
    private var timer: Timer? = null

    fun start() {
        synchronized(this) {
        // A paused or already running timer is only resumed, so no second Timer is created and
        // startTime is kept.
        if (inPause || updatedTime > 0) {
            inPause = false
        } else {
            startTime = SystemClock.uptimeMillis()
            timer = Timer("ChatTimer", false).apply {
                val owner = this
                scheduleAtFixedRate(object : TimerTask() {
                    override fun run() = synchronized(this@PureTimer) {
                        // Checks that the task still belongs to the current Timer, so a tick that
                        // runs after stop or a restart does nothing.
                        if (!inPause && timer === owner) {
                            timeInMilliseconds = SystemClock.uptimeMillis() - startTime
                            updatedTime = timeInMilliseconds
                            onTick(updatedTime)
                        }
                    }
                }, 0, 75)
            }
        }
        }
    }

    fun stop() {
        synchronized(this) {
            timer?.cancel()
            timer = null
            updatedTime = 0
        }
        // Runs outside the lock, on the thread that called stop.
        onStop()
    }

    open fun onTick(elapsedTime: Long) {
        // need override
    }

    open fun onStop() {
        // need override
    }
}
