/*
 * Bottom sheet that shows how good the current moment is for boosting, based on a HandyBoost
 * passed in its arguments. When the view is created, it logs a pageview, binds the views, then
 * picks the title, subtitle and progress image by boost activity level. The Got it button logs a
 * click and closes the sheet. Analytics comes from Koin injection, and the same HandyBoost fields
 * feed both events.
 */
package com.peltaza.app.boost.subscription.presentation.handy.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.peltaza.app.R
import com.peltaza.app.boost.data.BoostActivity
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.subscription.domain.HandyBoostAnalytics
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject

class HandyBoostActivityDialogFragment : BottomSheetDialogFragment() {

    private val analytics: HandyBoostAnalytics by inject()
    /**
     * Read once on first access; null when there are no arguments or no HandyBoost under this key,
     * and every use below tolerates that.
     */
    private val handyBoost by lazy {
        arguments?.getParcelable<SubBoostScreen.HandyBoost>("ARG_TAG_HANDY_BOOST")
    }

    private var tvTitle: TextView? = null
    private var tvSubtitle: TextView? = null
    private var ivProgress: ImageView? = null
    private var btnGotIt: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_handy_boost_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val boostState = handyBoost?.boostState
        val likes = handyBoost?.boostPerformance?.likes?.count
        val views = handyBoost?.boostPerformance?.views?.count

        // Passes boostActivity too, so this event carries a level key; likes and views stay null
        // when performance data is missing.
        analytics.trackEventWithHandyBoostData("pageview_handyBoostActivity", boostState, likes, views,
            boostActivity = handyBoost?.boostActivity)

        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubtitle = view.findViewById(R.id.tvSubtitle)
        ivProgress = view.findViewById(R.id.ivProgress)
        btnGotIt = view.findViewById(R.id.btnGotIt)

        // A missing HandyBoost or activity falls back to AVERAGE, so the sheet still gets text and
        // an image; for example, a null argument shows the average-chances copy.
        when (handyBoost?.boostActivity ?: BoostActivity.AVERAGE) {
            BoostActivity.LOW -> {
                tvTitle?.text = getString(R.string.sub_boost_low_chances)
                tvSubtitle?.text = getString(R.string.sub_boost_not_match_going_on_right_now)
                ivProgress?.setImageResource(R.drawable.ic_progress_activity_low)
            }
            BoostActivity.AVERAGE -> {
                tvTitle?.text = getString(R.string.sub_boost_average_chances)
                tvSubtitle?.text = getString(R.string.sub_boost_many_users_are_active_now)
                ivProgress?.setImageResource(R.drawable.ic_progress_activity_average)
            }
            BoostActivity.HIGH -> {
                tvTitle?.text = getString(R.string.sub_boost_prime_time)
                tvSubtitle?.text = getString(R.string.sub_boost_the_best_time_to_boost)
                ivProgress?.setImageResource(R.drawable.ic_progress_activity_high)
            }
        }

        btnGotIt?.onSingleClick {
            val boostState = handyBoost?.boostState
            val likes = handyBoost?.boostPerformance?.likes?.count
            val views = handyBoost?.boostPerformance?.views?.count

            // Unlike the pageview, no boostActivity is passed here, so this event has no level
            // key.
            analytics.trackEventWithHandyBoostData("click_handyBoostActivity_gotIt", boostState, likes, views)
            // Dismisses even if the fragment's state has already been saved, instead of throwing.
            dismissAllowingStateLoss()
        }
    }
}
