/*
 * Counts down a live-talk request cooldown in one-second ticks. It keeps the helper's
 * isRequestCooldown flag true while ticking and clears the flag before calling the finish
 * callback.
 */
package com.peltaza.app.feature.streams.data

import android.os.CountDownTimer
import timber.log.Timber

class RequestCooldownTimer(
    millisInFuture: Long,
    private val helper: LiveTalkRequestCooldownHelper,
    private val onFinish: () -> Unit,
) : CountDownTimer(
    millisInFuture,
    1000
) {

    override fun onFinish() {
        Timber.i("startRequestCooldownTimer::onFinish")
        helper.isRequestCooldown = false
        onFinish.invoke()
    }

    override fun onTick(millisUntilFinished: Long) {
        Timber.i("startRequestCooldownTimer::onTick($millisUntilFinished)")
        helper.isRequestCooldown = true
    }
}
