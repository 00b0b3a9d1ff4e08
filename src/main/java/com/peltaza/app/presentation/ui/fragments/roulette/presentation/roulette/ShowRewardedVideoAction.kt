/*
 * Waits half a second, then posts an event asking the view to show the rewarded video for the
 * already loaded ad unit.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import kotlinx.coroutines.delay

/**
 * 觀看廣告
 */
internal class ShowRewardedVideoAction(
    private val viewModel: RouletteViewModel,
    private val loadedAdUnit: String
) {
    suspend operator fun invoke() {
        delay(500)
        viewModel.eventEmitter.postValue(RouletteViewModel.Event.ShowRewardedVideo(loadedAdUnit))
    }
}
