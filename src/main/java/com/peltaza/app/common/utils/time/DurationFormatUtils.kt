/*
 * Turns a millisecond span into a localized plural string, choosing hours, minutes or seconds by
 * the largest unit that reaches one. Hours keep one decimal, minutes and seconds are whole
 * numbers, and isShort only selects the short seconds resource.
 */
package com.peltaza.app.common.utils.time

import android.content.Context
import com.peltaza.app.R
import java.text.DecimalFormat
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object DurationFormatUtils {
    @JvmStatic
    fun formatDuration(
        context: Context,
        millis: Long,
        isShort: Boolean
    ): String {
        val decimalFormat = DecimalFormat("#.#")
        val res = context.resources

        // Negative millis reach neither threshold and fall through to the seconds branch.
        val dur = millis.toDuration(DurationUnit.MILLISECONDS)

        val hours = dur.toDouble(DurationUnit.HOURS)
        val minutes = dur.toDouble(DurationUnit.MINUTES)
        val seconds = dur.toDouble(DurationUnit.SECONDS)

        return when {
            // The plural form uses the displayed value rounded up while the text keeps one decimal: 5_400_000 ms
            // gives quantity 2, text "1.5".
            hours >= 1 -> {
                val hoursText = decimalFormat.format(hours)
                res.getQuantityString(
                    R.plurals.hours,
                    ceil(decimalFormat.parse(hoursText).toDouble()).toInt(),
                    hoursText
                )
            }
            // Whole minutes are rounded half up, so 90_000 ms (1.5 minutes) gives 2. Below one
            // minute the seconds are rounded too, so 59_999 ms reads as 60 seconds.
            minutes >= 1 ->
                res.getQuantityString(
                    R.plurals.minutes,
                    minutes.roundToInt(),
                    minutes.roundToInt()
                )
            else ->
                res.getQuantityString(
                    if (isShort) R.plurals.seconds_short else R.plurals.seconds,
                    seconds.roundToInt(),
                    seconds.roundToInt()
                )
        }
    }
}
