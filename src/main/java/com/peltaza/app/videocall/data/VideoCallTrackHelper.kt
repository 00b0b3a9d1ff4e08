/*
 * Sends named tracking events with receiverId through TrackService. Callers set ownerId and
 * receiverId first, and these are checked before each event but never enforced.
 */
package com.peltaza.app.videocall.data

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import timber.log.Timber

class VideoCallTrackHelper(
  internal val api: TrackService
) {
  var ownerId: String? = null
  var receiverId: Long? = null

  fun checkForFields() {
    // Missing fields are only logged, not thrown, so the event is still sent, possibly with a null
    // receiverId.
    if (ownerId == null || receiverId == null) {
      IllegalArgumentException(
          "Some of parameters are not met conditions: Ownerid: $ownerId, receiverID: $receiverId"
      ).let(Timber::e)
    }
  }

  fun trackClick(screenName: String?) {
    // A screenName of "home" gives "click_home"; a null one gives "click_null".
    trackEvent("click_$screenName")
  }

  fun trackEvent(event: String) {
    Timber.d("trackEvent() called with: event = $event")
    checkForFields()
    api.trackEventWithUserData(event, receiverId)
        .enqueue(TrackingRequestCallback)
  }
}
