/*
 * Counts down a live-talk accept window and shrinks the helper's progress bar every 100 ms, then
 * hides the bar and hands the user to the helper's finish callback.
 */
package com.peltaza.app.feature.streams.livetalk

import android.os.CountDownTimer
import com.peltaza.app.common.data.model.SimpleUser
import timber.log.Timber

class LiveTalkAcceptTimer(
    private val liveTalkAcceptDuration: Long,
    private val helper: LiveTalkTimerHelper,
    private val simpleUser: SimpleUser
) : CountDownTimer(liveTalkAcceptDuration, 100L) {

    override fun onFinish() {
        helper.isRunning = false
        Timber.i("startAcceptTimer::onFinish")
        helper.changeLiveTalkTimerVisibility(false)
        helper.onFinish(simpleUser)
    }

    override fun onTick(millisUntilFinished: Long) {
        // With 10000 ms in total and 2500 ms left, this gives 25, so the bar drains from 100
        // toward 0.
        val progress = millisUntilFinished.toFloat() / liveTalkAcceptDuration * 100f
        Timber.tag("timer").i("progress = $progress")
        helper.liveTalkTimerView.setProgress(progress.toInt())
        helper.isRunning = true
    }
}
