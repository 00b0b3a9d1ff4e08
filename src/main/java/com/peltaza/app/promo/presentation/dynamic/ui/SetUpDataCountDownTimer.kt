/*
 * Counts down to the match expiry in one-second ticks. Each tick writes the remaining time into
 * the view's tvTimer, and onFinish restores the default text.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.os.CountDownTimer
import com.peltaza.app.R
import java.util.Locale

class SetUpDataCountDownTimer(
    millisInFuture: Long,
    private val view: MatchExpiringPromoView) : CountDownTimer(millisInFuture, 1000) {

    override fun onFinish() {
        view.tvTimer.text = view.tvTimer.context.getString(R.string.common_timer_default_time)
    }

    override fun onTick(millisUntilFinished: Long) {
        // Example: 3725000 ms gives 3725 s, shown as 01:02:05. The fixed locale keeps the format
        // the same whatever the device locale.
        val time = (millisUntilFinished / 1000).toInt()

        val hoursLeft = time / 3600
        val minutesLeft = (time - (hoursLeft * 60 * 60)) / 60
        val secondsLeft = time - ((hoursLeft * 60 * 60) + (minutesLeft * 60))

        val timeUi = String.format(Locale.UK, "%02d:%02d:%02d", hoursLeft, minutesLeft, secondsLeft)

        view.tvTimer.text = timeUi
    }
}
