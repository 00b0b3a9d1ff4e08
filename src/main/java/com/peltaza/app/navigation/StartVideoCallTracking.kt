/*
 * Records a video-call click: fills in the owner id from preferences when it is unset, sets the
 * receiver, runs checkForFields, and enqueues a click_videoCall event with the source and the user
 * id.
 */
package com.peltaza.app.navigation

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import timber.log.Timber

suspend fun MainNavigationViewModel.trackStartVideoCall(from: String, user: SimpleUser) {
    if (videoCallTrack.ownerId == null) {
        // A missing preference gives the string "-1" here, not null.
        videoCallTrack.ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L).toString()
    }

    val userId = user.id
    Timber.d("trackClickStartCall() called with: from = $from, userId = $userId")
    videoCallTrack.receiverId = userId
    videoCallTrack.checkForFields()
    // Only tracked once the owner is known
    if (videoCallTrack.ownerId != null) {
        videoCallTrack.api.trackEventWithUserDataWithCtx("click_videoCall", from, userId)
            .enqueue(TrackingRequestCallback)
    }
}
