/*
 * Forwards each current live talker value, including null, to onCurrentLiveTalkerChanged.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import kotlinx.coroutines.flow.collectLatest

internal suspend fun StreamHostFragment.collectCurrentLiveTalker() {
    viewModel.currentLiveTalker.collectLatest(::onCurrentLiveTalkerChanged)
}
