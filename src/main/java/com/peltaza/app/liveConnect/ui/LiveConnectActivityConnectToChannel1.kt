/*
 * Suspending block that joins a video channel after the activity's start signal completes,
 * registering the owner user's id with the video provider first.
 */
package com.peltaza.app.liveconnect.ui

import kotlinx.coroutines.CoroutineScope

class LiveConnectActivityConnectToChannel1(
    private val activity: LiveConnectActivity,
    private val channelId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.startDeferred.await()
        // A missing owner user is registered as the string "-1", and registration always precedes
        // the join.
        activity.videoProvider.registerUser(
            (activity.viewModel.gameStateHolder.ownerUser?.id
                ?: -1L).toString()
        )
        activity.videoProvider.joinToChannel(channelId, null)
    }
}
