/*
 * Suspending handler for a LeaveFromChannel event that takes its channel id and starts the leave
 * in a new coroutine on the activity's lifecycle scope.
 */
package com.peltaza.app.liveconnect.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LiveConnectActivityOnNavigationEvents8(
    private val activity: LiveConnectActivity,
    private val navigation: LiveConnectNavigation
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast fails for any other navigation type.
        val channelId = (navigation as LiveConnectNavigation.LeaveFromChannel).channelId
        // launch returns at once, and the launched block waits for the start signal before
        // leaving.
        activity.lifecycleScope.launch(block = LiveConnectActivityLeaveFromChannel1(activity, channelId))
    }
}
