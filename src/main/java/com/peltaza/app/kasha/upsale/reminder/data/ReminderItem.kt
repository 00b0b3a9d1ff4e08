/*
 * Models the pages of the reminder pager, each fixing its layout, title and subtitle resources
 * through the sealed base constructor. The view model adds one of each subtype in order: progress,
 * trial date, reminder.
 */
package com.peltaza.app.kasha.upsale.reminder.data

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.peltaza.app.kasha.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

sealed class ReminderItem(
    @LayoutRes val layoutId: Int,
    @StringRes val titleId: Int,
    @StringRes val subtitleId: Int
) {
    data class ProgressItem(val trialDuration: Int) : ReminderItem(
        R.layout.item_upsale_cor_progress,
        com.peltaza.app.R.string.upsale_corousel_progress_title,
        com.peltaza.app.R.string.upsale_corousel_progress_subtitle
    )

    data class TrialItem(val budge: String, val trialTimeStamp: Long) : ReminderItem(
        R.layout.item_upsale_cor_marker,
        com.peltaza.app.R.string.upsale_trial_page_subtitle,
        com.peltaza.app.R.string.upsale_trial_page_title
    ) {
        /**
         * Formats the trial end in the device's default locale as abbreviated month then day, such
         * as "Mar, 4"; the time of day is dropped.
         */
        fun convertedDate(): String {
            val locale = Locale.getDefault()
            val dateInMillis = trialTimeStamp
            val formatter = SimpleDateFormat("MMM, d", locale)
            return formatter.format(Date(dateInMillis))
        }
    }

    /**
     * A plain class, not a data class, so two instances never compare equal.
     */
    class RemindItem : ReminderItem(
        R.layout.item_upsale_cor_reminder,
        com.peltaza.app.R.string.upsale_corousel_reminder_title,
        com.peltaza.app.R.string.upsale_corousel_reminder_subtitle
    )
}
