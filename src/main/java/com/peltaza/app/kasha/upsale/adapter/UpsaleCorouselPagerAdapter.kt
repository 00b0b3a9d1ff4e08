/*
 * Builds one ViewPager carousel page per ReminderItem in the given list. instantiateItem inflates
 * the item's own layout, fills the title and description every page type shares, adds content for
 * progress and trial pages, attaches the page and returns the page view itself as its key.
 * isViewFromObject and destroyItem both depend on that key being the attached view.
 */
package com.peltaza.app.kasha.upsale.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.peltaza.app.common.utils.upperCase
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.upsale.reminder.data.ReminderItem
import com.peltaza.app.kasha.upsale.ui.UpsaleProgress
import com.peltaza.app.ui.anko.withString

class UpsaleCorouselPagerAdapter(private val itemsList: List<ReminderItem>) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = itemsList.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(container.context)
        val item = itemsList[position]
        // Inflated without attaching so the page can be filled before addView puts it into the
        // container.
        val view =
            layoutInflater.inflate(item.layoutId, container, false)
        val titleView = view.findViewById<TextView>(R.id.tvTitle)
        val subtitleView = view.findViewById<TextView>(R.id.tvDesc)
        titleView.withString(item.titleId)
        subtitleView.withString(item.subtitleId, true)
        when (item) {
            is ReminderItem.ProgressItem -> {
                val upsaleProgress = view.findViewById<UpsaleProgress>(R.id.upsaleProgress)
                val tvTrial = view.findViewById<TextView>(R.id.tvTrial)
                val bigText = container.context.resources.getQuantityString(
                    com.peltaza.app.R.plurals.day,
                    item.trialDuration, item.trialDuration
                )
                val content = SpannableStringBuilder(bigText)
                // Puts a line break after the first character, taken to be the count: for
                // trialDuration 7 and a plural reading "7 days", "days" moves to its own line and
                // the span from index 2 sets it at 17dp.
                content.insert(1, "\n")
                content.setSpan(
                    AbsoluteSizeSpan(17, true),
                    2,
                    content.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                tvTrial.gravity = Gravity.CENTER
                // Counts the trial days up while the progress animates
                upsaleProgress.setProgress(90) {
                    // The callback value divided by ten replaces the first character; with an
                    // integer value of 35 it shows 3, and for trialDuration 3 any value from 40 up
                    // leaves the text as it was.
                    val calc = it / 10
                    if (calc <= item.trialDuration) {
                        content.replace(0, 1, "$calc")
                        tvTrial.text = content
                    }
                }
            }
            is ReminderItem.TrialItem -> {
                // Rebinds the title already set for all pages, this time formatting the item's
                // converted date into the string.
                titleView.withString(
                    item.titleId,
                    arrayOf<Any>(item.convertedDate())
                )
                subtitleView.withString(item.subtitleId, true)

                val tvBadge = view.findViewById<TextView>(R.id.tvMarker)
                tvBadge.text = item.budge.upperCase()
            }
            is ReminderItem.RemindItem -> Unit
        }
        // RemindItem pages reach this point with only the shared title and description. The
        // returned view is the key that destroyItem later removes.
        container.addView(view)
        return view
    }
}
