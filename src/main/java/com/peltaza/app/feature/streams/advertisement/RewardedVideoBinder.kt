/*
 * Shows a rewarded-video prompt on the stream screen. The prompt is inflated from a ViewStub on
 * the first show() and kept in rewardVideoView. show() hides the prompt instead when the
 * streamGiftBar preference is set, and hide() does nothing until a view exists.
 */
package com.peltaza.app.feature.streams.advertisement

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.StreamPrefs

@SuppressLint("SetTextI18n")
class RewardedVideoBinder(
    val rootView: View,
    private val onClickListener: View.OnClickListener? = null
) {

    internal var rewardVideoView: View? = null

    fun hide() {
        rewardVideoView?.visibility = View.GONE
    }

    fun show() {
        if (StreamPrefs.sharedPreferences.getBoolean("streamGiftBar", false)) {
            return hide()
        }

        // A ViewStub inflates once and then leaves the hierarchy, so the inflated view is cached
        // and reused, and the coin label is filled only at that moment.
        if (rewardVideoView == null) {
            rewardVideoView = rootView.findViewById<ViewStub>(R.id.streamRewardedVideoStub)?.inflate()

            rewardVideoView?.let { rewardVideoView ->
                val btnEarn = rewardVideoView.findViewById<View>(R.id.rewarded_video_btn_earn)
                val reward = rewardVideoView.findViewById<TextView>(R.id.rewarded_video_reward_amount)
                reward.text = "+" + StreamPrefs.sharedPreferences.getInt("coinsCount", 0)

                btnEarn.setOnClickListener(onClickListener)
            }
        }

        rewardVideoView?.visibility = View.VISIBLE
    }

}
