/*
 * Pager adapter that builds one plain view per feature, with a layout chosen by size, an icon, a
 * title, text and a live countdown when the feature has an expiry. Each view is its own key and is
 * removed on destroy. All pages share one timer field, so only the most recently built expiring
 * page keeps counting down.
 */
package com.peltaza.app.presentation.ui.adapters.pagers

import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.peltaza.app.R
import com.peltaza.app.common.utils.AppServerDate
import com.peltaza.app.common.utils.Feature
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible

open class NewSubscriptionIPagerAdapter(
) : PagerAdapter() {

    /**
     * Holds the countdown of the last built page that has an expiry; building another such page
     * cancels and replaces it.
     */
    var timer: CountDownTimer? = null

    /**
     * Picks which of the three layouts instantiateItem inflates; a change affects only pages built
     * after it.
     */
    var typeView = TypeView.BIG

    var features = arrayListOf<Feature>()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = features.size

    /**
     * Final, so subclasses cannot change how pages are built; the inflated view is added to the
     * container and returned as the page's key.
     */
    final override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val feature = features[position]
        val view = when (typeView) {
            TypeView.SMALL -> View.inflate(container.context, R.layout.view_page_new_subscribe_small, null)
            TypeView.MEDIUM -> View.inflate(
                container.context,
                R.layout.view_page_new_subscribe_medium,
                null
            )
            TypeView.BIG -> View.inflate(container.context, R.layout.view_page_new_subscribe_big, null)
        }
        view.findViewById<ImageView>(R.id.imageView).apply {
            val logoUrl = feature.logoUrl
            // A remote logo takes priority over the local icon resource.
            if (logoUrl != null) {
                glide(logoUrl)
            } else {
                setImageResource(feature.resIcon)
            }
        }
        view.findViewById<TextView>(R.id.title).text = feature.title
        view.findViewById<TextView>(R.id.title).setTextColor(feature.titleColor)
        view.findViewById<TextView>(R.id.text).apply {
            text = feature.text
            setTextColor(feature.textColor)
            alpha = feature.textAlpha
        }
        view.findViewById<TextView>(R.id.tvTimer).apply {
            val expireTs = feature.expireTs
            if (expireTs != null) {
                // Stop the previous countdown first so that it no longer writes to its own page.
                timer?.cancel()
                timer = null
                visible()

                setTextColor(feature.timerColor)
                // Remaining milliseconds are the expiry in seconds times 1000 minus the current
                // time shifted by AppServerDate.diff. For example, 3,725,000 ms shows 1, 2 and 5
                // as hours, minutes and seconds. A value at or below zero makes start call
                // onFinish at once.
                timer = object : CountDownTimer(
                    expireTs * 1000 - (System.currentTimeMillis() + AppServerDate.diff),
                    1000
                ) {

                    override fun onTick(millisUntilFinished: Long) {
                        val time = millisUntilFinished / 1000

                        text = container.context
                            .getString(R.string.common_timer_default_date_format)
                            .format(
                                time / 3600,
                                (time % 3600) / 60,
                                time % 60
                            )
                    }

                    override fun onFinish() {
                        text = container.context.getString(R.string.common_timer_default_time)
                    }
                }.start()
            } else {
                invisible()
            }
        }
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    /**
     * Every page counts as gone on notifyDataSetChanged, so all pages are rebuilt from the current
     * features and typeView.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    enum class TypeView {
        SMALL,
        MEDIUM,
        BIG
    }
}
