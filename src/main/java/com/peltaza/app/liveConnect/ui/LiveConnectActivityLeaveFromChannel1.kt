/*
 * Suspending block that leaves the given video channel through the video provider.
 */
package com.peltaza.app.liveconnect.ui

import kotlinx.coroutines.CoroutineScope

class LiveConnectActivityLeaveFromChannel1(
    private val activity: LiveConnectActivity,
    private val channelId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until startDeferred completes, so the leave call only runs after it.
        activity.startDeferred.await()
        activity.videoProvider.leaveChannel(channelId)
    }
}
