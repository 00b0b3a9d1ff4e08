/*
 * Closes the roulette. If the user spun but has not claimed, it claims first; it then logs a close
 * event, carrying the shared tracking data only when the finish flag is set, and posts the close
 * event.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.common.remote.TrackingRequestCallback

/**
 * 關閉
 */
internal class OnClickCloseAction(
    private val viewModel: RouletteViewModel,
    private val isRouletteFinishWork: Boolean
) {
    suspend operator fun invoke() {
        if (viewModel.isUserSpinRoulette && !viewModel.isUserClaimAfterSpin) {
            viewModel.repository.claimRoulette()
        }
        val extendedData = if (isRouletteFinishWork) {
            viewModel.analytics.trackData
        } else null
        viewModel.analytics.trackService.trackEvent(
            "click_roulette_close",
            extendedData
        ).enqueue(TrackingRequestCallback)
        viewModel.eventEmitter.postValue(RouletteViewModel.Event.CloseRoulette)
    }
}
