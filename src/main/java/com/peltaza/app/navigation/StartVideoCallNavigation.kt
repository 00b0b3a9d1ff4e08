/*
 * Posts a start-video-call event for the receiver on the shared navigationLiveData, which must
 * happen on the main thread.
 */
package com.peltaza.app.navigation

import com.peltaza.app.videocall.entity.Receiver
import timber.log.Timber

suspend fun MainNavigationViewModel.navigateToStartVideoCall(receiver: Receiver) {
    Timber.d("startVideoCall() called $receiver")
    navigationLiveData.value = MainNavigationEvents.VideoCall.StartVideoCall(receiver)
}
