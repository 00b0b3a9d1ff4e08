/*
 * Shows the video-call tooltip, saves a shared-preferences flag saying it was shown, and sends a
 * tracking event with the user's id. Once the screen is resumed, it hides the notification popup,
 * keeps the tooltip up for about two seconds, then hides it and runs the push-notification check.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.videocall.VideoCallFeatureToogle
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class ShowVideoCallTooltipAction(
    private val activity: ThreadActivity,
    private val videoCallChecker: VideoCallFeatureToogle,
    private val user: FullProfileEntity

) {

    fun run(): Job = activity.run {
        val videoCallTooltipStub = activity.findViewById<ViewStub>(R.id.threadVideoCallTooltipStub)
        // A ViewStub inflates only once and then leaves the hierarchy, so on a later run the
        // lookup gives null and the safe calls skip the tooltip steps.
        val videoCallTooltip = videoCallTooltipStub?.inflate()
        videoCallTooltip?.visible()
        videoCallChecker.preferencesHelper.sharedPreferences.edit().putBoolean(
            "isVideoCallTooltipOnThreadWasShowed",
            true
        ).apply()

        val userId = this@ShowVideoCallTooltipAction.user.id
        // The payload is built by hand as JSON, so id 42 gives {"user_id": 42}.
        mThreadPresenter.onTrackEvent(
            "tooltip_videoCall",
            "{\"user_id\": " + userId + "}",
            null
        )
        // This block pauses while the activity is not resumed, and the returned Job lets the
        // caller cancel it.
        lifecycleScope.launchWhenResumed {
            delay(100)
            activity.hideNotificationPopup()
            delay(2000)
            videoCallTooltip?.gone()
            checkPushNotifications()
        }
    }
}
