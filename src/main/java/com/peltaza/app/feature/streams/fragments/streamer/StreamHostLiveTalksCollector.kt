/*
 * Collects the view model's liveTalkState and passes each state to fragment.onLiveTalksState. It
 * returns only when the flow completes or the calling coroutine is cancelled.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import kotlinx.coroutines.flow.collectLatest

internal class StreamHostLiveTalksCollector(private val fragment: StreamHostFragment) {

    suspend fun collect() {
        fragment.viewModel.liveTalkState.collectLatest { state ->
            fragment.onLiveTalksState(state)
        }
    }
}
