/*
 * Returns to the connect screen, then after 500 ms navigates to the user's thread in this channel.
 */
package com.peltaza.app.liveconnect.ui

import kotlinx.coroutines.delay

internal suspend fun LiveConnectViewModel.openThreadAfterDelay(userId: Long) {
    onConnectScreen()

    delay(500)
    liveConnectNavigationFlow.emit(
        LiveConnectNavigation.OpenThread(userId, channelId)
    )

}
