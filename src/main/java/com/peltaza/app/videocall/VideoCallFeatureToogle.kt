package com.peltaza.app.videocall

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.UserSupportChecker
import com.peltaza.app.profile.data.local.FullProfileEntity

class VideoCallFeatureToogle(
    val preferencesHelper: PreferencesHelper,
    val userSupportChecker: UserSupportChecker
) {

  suspend fun isVideoCallEnabledForUser(user: FullProfileEntity): Boolean {
    if (userSupportChecker.isSupportUser(user)) return false
    // is the feature switched on in the funnel settings?
    if (!videoCallFeatureAvailable()) return false
    return user.buttons?.videoCall == true
  }

  fun videoCallFeatureAvailable(): Boolean {
    return preferencesHelper.getFunnelSettings().videoCallConfig?.available == true
  }
}
