/*
 * Holds the views of a contest header row: image, title, description and a countdown area. The
 * countdown text is driven by an inner CountDownTimer that ticks every second and rewrites the
 * text from the remaining milliseconds. When it finishes, it shows the default time string and,
 * unless the status it was built with is Finished, asks the adapter listener to reload state.
 * Because the timer is an inner class, it writes straight to this holder's text view.
 */
package com.peltaza.app.stream.components.contest.adapter.vh

import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.stream.components.contest.adapter.ContestAdapter
import com.peltaza.app.stream.components.contest.entity.ContestHeader
import com.peltaza.app.stream.components.contest.entity.ContestStatus
import com.peltaza.app.ui.anko.string
import com.google.android.material.imageview.ShapeableImageView
import java.util.Locale

class ContestHeaderViewHolder(view: View, val glide: RequestManager) :
        BaseContestViewHolder<ContestHeader>(view) {
    val headContestImageView: ShapeableImageView = view.findViewById(R.id.head_contest)
    val titleView: TextView = view.findViewById(R.id.title)
    val descriptionView: TextView = view.findViewById(R.id.description)
    val contestTimerContainer: ViewGroup = view.findViewById(R.id.contest_timer_container)
    val contestTimerTextView: TextView = view.findViewById(R.id.contest_timer)
    val contestTimerTitle: TextView = view.findViewById(R.id.contest_timer_title)
    var contestTimer: CountDownTimer? = null

    inner class ContestCountDownTimer(
            val status: ContestStatus,
            val listener: ContestAdapter.ContestAdapterListener,
            millis: Long
    ) :
            CountDownTimer(millis, 1000L) {
        /**
         * Called once when the count reaches zero. A Finished status only resets the text; any
         * other status also requests a reload.
         */
        override fun onFinish() {
            contestTimerTextView.text = contestTimerTextView.string(R.string.common_timer_default_time)
            if (status != ContestStatus.Finished) listener.onFinishStateReload()
        }

        /**
         * From one day up, seconds are dropped: 90061000 ms shows " 1d 01h 01m". Below a day,
         * totalHours counts all hours, so 3723000 ms shows "01:02:03".
         */
        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000 % 60
            val minutes = millisUntilFinished / (1000 * 60) % 60
            val hours = millisUntilFinished / (1000 * 60 * 60) % 24
            val days = millisUntilFinished / (1000 * 60 * 60 * 24)
            // The toInt result is only read in the below-a-day branch, where allSeconds stays
            // under 86400.
            val allSeconds = (millisUntilFinished / 1000).toInt()
            val sec = allSeconds % 60
            val min = allSeconds / 60 % 60
            val totalHours = allSeconds / 3600

            // Show days when at least one is left, otherwise a plain hh:mm:ss clock
            contestTimerTextView.text = if (days >= 1) {
                // %2d pads days to two characters with a space, which gives the leading blank for
                // single-digit days. Locale.UK keeps the digits Western whatever the device locale
                // is.
                String.format(Locale.UK, "%2dd %02dh %02dm", days, hours, minutes)
            } else {
                String.format(Locale.UK, "%02d:%02d:%02d", totalHours, min, sec)
            }

        }
    }
}
