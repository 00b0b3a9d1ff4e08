package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.utils.Main
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.ui.visible
import com.peltaza.app.videocall.VideoCallFeatureToogle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Checks whether [user] is a support user and whether the video call feature is enabled for them,
 * then updates the thread screen on the main thread. The video call tooltip is shown only if it
 * has not been shown before.
 */
internal suspend fun checkUserInfo(
    activity: ThreadActivity,
    isSupportUser: Ref.BooleanRef,
    videoCallChecker: VideoCallFeatureToogle,
    user: FullProfileEntity
) {
    //SUPPORT CHECK
    isSupportUser.element = videoCallChecker.userSupportChecker.isSupportUser(user)
    val isVideoCallEnabled = videoCallChecker.isVideoCallEnabledForUser(user)

    // The support warning appears only when video calls are off; support users with calls enabled
    // get the normal call UI instead.
    if (!isVideoCallEnabled) {

        if (isSupportUser.element) {
            withContext(Main) { showSupportUserWarning() }
        }
    } else {

        withContext(Main) { showVideoCallEnabled(activity) }

        // ONBOARDING
        val wasOnboardingShowedOnce = videoCallChecker.preferencesHelper.sharedPreferences
            .getBoolean("isVideoCallTooltipOnThreadWasShowed", false)
        // The flag defaults to false, so the tooltip shows whenever the key has never been
        // written.
        if (!wasOnboardingShowedOnce) {
            withContext(Main) { showVideoCallTooltip(activity, videoCallChecker, user) }
        }
    }
}

/** Video calls are available with this user: the toolbar's call action is shown. */
private fun showVideoCallEnabled(activity: ThreadActivity) {
    activity.actionVideoCall.visible()
}

private fun showVideoCallTooltip(activity: ThreadActivity, videoCallChecker: VideoCallFeatureToogle, user: FullProfileEntity) {
    ShowVideoCallTooltipAction(activity, videoCallChecker, user).run()
}

/** Video calls are off for the support user: nothing changes on screen, the case is logged. */
private fun showSupportUserWarning() {
    Timber.w("video calls are off for the support user")
}
