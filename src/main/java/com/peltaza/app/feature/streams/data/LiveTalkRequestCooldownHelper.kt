package com.peltaza.app.feature.streams.data

import android.os.CountDownTimer
import com.peltaza.app.feature.streams.StreamPrefs

/**
 * RequestCooldownTimer sets this flag while counting down and clears it when it finishes.
 */
class LiveTalkRequestCooldownHelper {

    var isRequestCooldown = false
    var requestCooldownTimer: CountDownTimer? = null

    /**
     * Starts the cooldown after a declined request; onFinish runs when it ends. A running
     * cooldown is replaced. Its length is the server's liveTalkHideConnectButtonDuration, stored
     * by CommonSettingsRepository as "liveTalkRequestCooldown" (ms; none until the settings load).
     */
    fun startTimer(onFinish: () -> Unit) {
        requestCooldownTimer?.cancel()
        val millis = StreamPrefs.sharedPreferences.getLong("liveTalkRequestCooldown", 0L)
        requestCooldownTimer = RequestCooldownTimer(millis, this, onFinish).also { it.start() }
    }

}
