/*
 * Handles the end of a spin. It records the winning sector for analytics, logs a reward pageview,
 * then shows the winner with no watch-video button.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.withContext

internal suspend fun RouletteViewModel.onLuckyRoundItemSelected() {
    // With no current roulette state, nothing is tracked and the video flag stays unchanged.
    val roulette = stateEmitter.value?.roulette ?: return
    val winnerItem = roulette.winnerItem

    analytics.winnerItem = winnerItem
    analytics.trackService.trackEvent("pageview_rouletteReward", analytics.trackData)
        .enqueue(TrackingRequestCallback)

    if (showWatchVideoButton) {
        // The split result does not change what is shown below.
        isRewardedVideoSplitEnabled()
    }
    if (winnerItem != null) {
        withContext(Main) {
            showItemSelected(roulette, winnerItem, false)
        }
    }
    showWatchVideoButton = false
}
