/*
 * Turns a CountDownTimer's progress into percent-left callbacks, and sends 0 when the countdown
 * finishes.
 */
package com.peltaza.app.gifts.ui

import android.os.CountDownTimer

// Ticks 200 times over the whole duration
internal class VersusCountdownTimer(
        private val duration: Long,
        private val percentageLeftListener: (Int) -> Unit
) : CountDownTimer(duration, duration / 200) {

    override fun onFinish() {
        percentageLeftListener(0)
    }

    override fun onTick(millisLeft: Long) {
        // This truncates toward zero: 749 ms left of 1000 gives 74, not 75.
        val percents = ((millisLeft.toFloat() / duration.toFloat()) * 100).toInt()
        percentageLeftListener(percents)
    }
}
