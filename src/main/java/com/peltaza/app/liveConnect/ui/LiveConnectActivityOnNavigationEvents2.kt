/*
 * Reacts to a GameFound navigation event by logging the channel id and launching the channel
 * connection on the activity.
 */
package com.peltaza.app.liveconnect.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

internal class LiveConnectActivityOnNavigationEvents2(private val activity: LiveConnectActivity, private val navigation: LiveConnectNavigation) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException for any other event type, so this block must only run
        // for GameFound.
        val channelId = (navigation as LiveConnectNavigation.GameFound).channelId
        // Timber.tag applies only to the next log call, so it must stay directly before Timber.d.
        Timber.tag("Agora")
        Timber.d("connectToChannel() called with: " + "channelId " + channelId)
        // The connection is launched in lifecycleScope, so it is cancelled when the activity is
        // destroyed, and this block returns without waiting for it.
        activity.lifecycleScope.launch(block = LiveConnectActivityConnectToChannel1(activity, channelId, null))
    }
}
