/*
 * Shows PureTimer's elapsed time in a TextView as mm:ss,mmm or mm:ss and clears it on stop,
 * posting every update to the view because onTick runs on the Timer thread.
 */
package com.peltaza.app.common.utils.time

import android.widget.TextView
import java.util.Locale

class TimerHelper(
    val timerTextView: TextView,
    val withMilisec: Boolean = true
) : PureTimer() {
    public override fun onStop() {
        // onStop runs on whichever thread called stop, so the text is cleared through post.
        timerTextView.post {
            timerTextView.text = ""
        }
    }

    /**
     * Minutes are not wrapped into hours, so 3_600_000 ms shows 60:00.
     */
    public override fun onTick(elapsedTime: Long) {
        val seconds = (elapsedTime / 1000).toInt()
        val minutes = seconds / 60
        timerTextView.post {
            timerTextView.text = if (withMilisec) {
                // The last field is milliseconds 0–999, so "%03d" always prints three digits: 1_234 ms
                // shows "00:01,234".
                String.format(
                    Locale.US, "%02d:%02d,%03d", minutes, seconds % 60,
                    (elapsedTime % 1000).toInt()
                )
            } else {
                String.format(
                    Locale.US, "%02d:%02d", minutes, seconds % 60
                )
            }
        }
    }
}
