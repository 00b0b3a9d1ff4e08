/*
 * Counts down in one-second steps, writing mm:ss into the TextView and telling the optional
 * listener when the first tick arrives and when the countdown ends.
 */
package com.peltaza.app.common.utils.time

import android.os.CountDownTimer
import android.widget.TextView
import java.util.Locale

open class CountdownTimer(
    val textView: TextView,
    futureMillis: Long,
    val listener: OnCountdownListner?
) : CountDownTimer(futureMillis, 1_000) {

    private var isStarted: Boolean = false

    override fun onFinish() {
        listener?.onEndCountdown()
    }

    override fun onTick(millisUntilFinished: Long) {
        if (!isStarted) {
            isStarted = true
            listener?.onStartCountdown()
        }
        // Truncated to whole seconds, so 61_900 ms shows 01:01.
        val seconds = (millisUntilFinished / 1000).toInt()
        val min = seconds / 60
        val sec = seconds % 60
        textView.text = String.format(Locale.US, "%02d:%02d", min, sec)
    }

    interface OnCountdownListner {
        fun onStartCountdown()
        fun onEndCountdown()
    }
}
