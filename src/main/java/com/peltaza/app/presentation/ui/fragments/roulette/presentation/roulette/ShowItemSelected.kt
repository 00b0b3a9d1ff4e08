/*
 * Publishes the winning sector as the ShowItemSelected state, together with its roulette and
 * whether to offer the rewarded-video button.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.presentation.ui.fragments.roulette.data.model.Roulette
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteSector

internal suspend fun RouletteViewModel.showItemSelected(
    roulette: Roulette,
    winnerItem: RouletteSector,
    showWatchRewardedVideoButton: Boolean
) {
    stateEmitter.value = RouletteViewModel.State.ShowItemSelected(
        roulette = roulette,
        winnerItem = winnerItem,
        showWatchRewardButton = showWatchRewardedVideoButton
    )
}
