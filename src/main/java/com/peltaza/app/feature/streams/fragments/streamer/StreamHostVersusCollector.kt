/*
 * Collects the view model's versusInviteEvents and passes each one to
 * fragment.collectVersusInviteEvents. It is launched from initVersus under the view lifecycle.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import kotlinx.coroutines.flow.collectLatest

internal class StreamHostVersusCollector(
    private val fragment: StreamHostFragment
) {
    suspend fun collect() {
        fragment.viewModel.versusInviteEvents.collectLatest { item ->
            fragment.collectVersusInviteEvents(item)
        }
    }
}
