/*
 * Countdown for a paused stream that, on each tick, rewrites the paused description as the fixed
 * paused text plus a rounded minutes-left label.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import com.peltaza.app.R
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class PausedCountDownTimer(
    fragment: BaseStreamHostFragment,
    duration: Long,
    private val context: Context,
    private val streamPausedDescription: TextView,
    millisInFuture: Long,
) :
    CountDownTimer(millisInFuture, duration) {

    /**
     * 300_000 ms converts to 5, so the paused text always carries 5 minutes whatever
     * millisInFuture is.
     */
    val msg = fragment.getString(
        R.string.stream_status_paused_desc,
        TimeUnit.MILLISECONDS.toMinutes(300_000L)
    )

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // never show less than one minute left
        val currentTime = if (millisUntilFinished <= 60_000L) {
            60_000L
        } else {
            millisUntilFinished
        }
        // Rounded to the nearest minute: 150_000 ms is 2.5 and shows 3, while 45_000 ms is first
        // raised to 60_000 and shows 1.
        val minutes = currentTime.toDuration(DurationUnit.MILLISECONDS)
            .toDouble(DurationUnit.MINUTES)
            .roundToInt()
        val timeText =
            context.resources.getQuantityString(R.plurals.minutes_short_left, minutes, minutes)
        streamPausedDescription.text = "$msg. $timeText"
    }

    override fun onFinish() {
        // nothing
    }
}
