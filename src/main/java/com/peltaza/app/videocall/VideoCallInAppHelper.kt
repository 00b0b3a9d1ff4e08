package com.peltaza.app.videocall

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.videocall.data.VideoCallInteractor
import com.peltaza.app.videocall.data.VideoCallTrackHelper
import com.peltaza.app.videocall.entity.Receiver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoCallInAppHelper(
    val videoCallFeature: VideoCallFeatureToogle,
    val trackHelper: VideoCallTrackHelper
) {
  init {
    trackHelper.ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1).toString()
  }

  fun cancel(receiver: Receiver) {
    GlobalScope.launch {
      try {
        val action = createVideoCallActionSender(receiver) as VideoCallInteractor
        trackHelper.receiverId = receiver.userId
        trackHelper.trackClick("notification_videoCall_decline")
        action.sendAction(with(action) { receiver.toRequest("cancel") })
      } catch (e: Throwable) {
        AnalyticsLogger.logException(e)
        // ignore errors
      }
    }
  }
}
