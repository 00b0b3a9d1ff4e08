package com.peltaza.app.liveconnect.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class LiveConnectActivityOnNavigationEvents3(private val activity: LiveConnectActivity, private val navigation: LiveConnectNavigation) : suspend (CoroutineScope) -> Unit {
    /**
     * The cast throws unless the event is OpenThread. onThread stays true until 300 ms after
     * openThread returns.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.bridge.openThread(activity, (navigation as LiveConnectNavigation.OpenThread).userId)
        // Give the thread screen time to open before clearing the flag.
        delay(300L)
        activity.onThread = false
    }
}
