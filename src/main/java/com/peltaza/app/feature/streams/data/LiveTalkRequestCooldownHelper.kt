package com.peltaza.app.feature.streams.data

import android.os.CountDownTimer

/**
 * RequestCooldownTimer sets this flag while counting down and clears it when it finishes.
 */
class LiveTalkRequestCooldownHelper {

    var isRequestCooldown = false
    var requestCooldownTimer: CountDownTimer? = null

    /**
     * Starts the cooldown after a declined request; onFinish runs when it ends. A running
     * cooldown is replaced.
     */
    fun startTimer(onFinish: () -> Unit) {
        requestCooldownTimer?.cancel()
        requestCooldownTimer = RequestCooldownTimer(REQUEST_COOLDOWN_MILLIS, this, onFinish).also { it.start() }
    }

    private companion object {
        const val REQUEST_COOLDOWN_MILLIS = 30_000L
    }

}
