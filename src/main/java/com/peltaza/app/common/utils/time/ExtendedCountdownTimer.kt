/*
 * Counts down from the given number of milliseconds in one-second steps, writing the template, a
 * space and hh:mm:ss into the TextView, and does nothing on finish.
 */
package com.peltaza.app.common.utils.time

import android.os.CountDownTimer
import android.widget.TextView
import java.util.Locale

class ExtendedCountdownTimer(
    val template: String,
    val textView: TextView,
    finishTimeEpochMillis: Long,
) : CountDownTimer(finishTimeEpochMillis, ONE_SECOND) {
    override fun onFinish() {
    }

    override fun onTick(millisUntilFinished: Long) {
        // 3_725_000 ms gives 3725 s, which is 1 h with 125 s left, then 2 min and 5 s, shown as
        // 01:02:05.
        val seconds = (millisUntilFinished / 1000).toInt()
        val hours = seconds / (60 * 60)
        val tempSeconds = seconds - hours * 60 * 60
        val minutes = tempSeconds / 60
        textView.text = template +
                " " + String.format(Locale.UK, "%02d:%02d:%02d", hours, minutes, tempSeconds - minutes * 60)
    }

    companion object {
        private const val ONE_SECOND = 1000L
    }
}
