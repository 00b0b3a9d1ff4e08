/*
 * Passes each live challenge list emitted by the view model to onChallengesUpdated.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import kotlinx.coroutines.flow.collectLatest

internal suspend fun StreamHostFragment.collectLiveChallenges() {
    liveChallengeViewModel._challengeEmitter.collectLatest(::onChallengesUpdated)
}
