/*
 * Builds one ViewPager page per GiftItem in a gift flow, keyed by the page view itself. There is
 * no shared binding step: each item type fills its own title and description. The start page
 * formats the user name into its title, the explain page gives the trial length both as a plural
 * phrase and as a bare number badge, and the trial page shows a converted date and an upper-cased
 * badge.
 */
package com.peltaza.app.kasha.upsale.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.peltaza.app.common.utils.upperCase
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.upsale.gift.data.GiftItem
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.withString

class UpsaleGiftPagerAdapter(private val itemList: List<GiftItem>) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = itemList.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(container.context)
        val item = itemList[position]
        val view =
            layoutInflater.inflate(item.layoutId, container, false)
        val titleView = view.findViewById<TextView>(R.id.tvTitle)
        val subtitleView = view.findViewById<TextView>(R.id.tvDesc)
        when (item) {
            is GiftItem.StartItem -> {
                val args = arrayOf<Any>(item.userName)
                titleView.withString(
                    item.titleId,
                    args,
                    true
                )
                subtitleView.withString(item.subtitleId)
            }
            is GiftItem.ExplainItem -> {
                titleView.withString(item.titleId, true)
                // trialDurationId names a plurals resource chosen per item. trialDuration both
                // picks the plural form and fills the format argument, so 7 yields that resource's
                // wording for seven.
                val bigText = container.context.resources.getQuantityString(
                    item.trialDurationId,
                    item.trialDuration, item.trialDuration
                )
                subtitleView.withString(
                    item.subtitleId,
                    arrayOf<Any>(bigText)
                )
                val trialBudgeView = view.findViewById<TextView>(R.id.tvTrialBudge)
                trialBudgeView.text = item.trialDuration.toString()
                // The badge shows the count as a bare number such as 7, next to the worded phrase
                // in the subtitle.
                trialBudgeView.visible()
            }
            is GiftItem.TrialItem -> {
                titleView.withString(item.titleId, true)
                subtitleView.withString(
                    item.subtitleId,
                    arrayOf<Any>(item.convertedDate())
                )
                val tvBadge = view.findViewById<TextView>(R.id.tvMarker)
                tvBadge.text = item.budge.upperCase().toString()
            }
        }
        // MATCH_PARENT in both directions replaces whatever params the page layout declares, so
        // each page fills the pager.
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        container.addView(view, layoutParams)
        return view
    }
}
