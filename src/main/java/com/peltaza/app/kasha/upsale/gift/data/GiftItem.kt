/*
 * Defines the gift pager's page types. Each subclass fixes its layout, title and subtitle
 * resources through the sealed base constructor, so a page carries everything needed to render it.
 * The start and explain pages share one layout, and the trial page uses a marker layout.
 */
package com.peltaza.app.kasha.upsale.gift.data

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import com.peltaza.app.kasha.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

sealed class GiftItem(
    @LayoutRes val layoutId: Int,
    @StringRes val titleId: Int,
    @StringRes val subtitleId: Int,
) {

    data class StartItem(
        val userName: String,
    ) : GiftItem(
        R.layout.item_upsale_gift,
        com.peltaza.app.R.string.upsale_gift_start_page_title,
        com.peltaza.app.R.string.upsale_gift_start_page_subtitle,
    )

    data class ExplainItem(
        val trialDuration: Int,
        val trialDurationId: Int = com.peltaza.app.R.plurals.day,
    ) : GiftItem(
        R.layout.item_upsale_gift,
        com.peltaza.app.R.string.upsale_gift_explain_page_title,
        com.peltaza.app.R.string.upsale_gift_explain_page_subtitle,
    )

    data class TrialItem(
        val budge: String,
        val trialEndTimestamp: Long,
    ) : GiftItem(
        R.layout.item_upsale_marker,
        com.peltaza.app.R.string.upsale_trial_page_title,
        com.peltaza.app.R.string.upsale_trial_page_subtitle,
    ) {

        fun convertedDate(): String {
            val locale = Locale.getDefault()
            // Uses the device locale and time zone, so an English locale shows, for example, "Mar,
            // 5".
            val formatter = SimpleDateFormat("MMM, d", locale)
            val date = Date(trialEndTimestamp)
            return formatter.format(date)
        }
    }
}
