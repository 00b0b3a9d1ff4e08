/*
 * Waits 100 ms, then emits the START navigation event.
 */
package com.peltaza.app.liveconnect.ui

import kotlinx.coroutines.delay

internal suspend fun LiveConnectViewModel.emitStartAfterDelay() {
    delay(100)
    liveConnectNavigationFlow.emit(LiveConnectNavigation.START)
}
