/*
 * On a spin tap, logs an analytics event, then either asks the UI to load a rewarded video or
 * spins directly. When loading, a successful load shows the video on IO and a failure runs
 * SpinFailedAction. The direct spin marks the user as having spun, calls the repository, and
 * publishes a RunRoulette state on Main built from the current roulette state and its winner.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun RouletteViewModel.onClickSpin() {
    viewModelScope.launch {
        analytics.trackService.trackEvent("click_roulette_tapMe").enqueue(TrackingRequestCallback)

        val isSplitEnabled = isRewardedVideoSplitEnabled()
        val slot = getRewardedVideoSlot()
        // A null slot falls back to the direct spin even when the split is enabled.
        if (isSplitEnabled && slot != null) {
            eventEmitter.postValue(
                RouletteViewModel.Event.LoadWithCallback(
                    adUnit = slot,
                    onLoadSuccess = { loadedAdUnit ->
                        viewModelScope.launch(IO) {
                            // The ad is shown only after it loads, and this runs on IO.
                            ShowRewardedVideoAction(this@onClickSpin, loadedAdUnit)()
                        }
                    },
                    onFailed = SpinFailedAction(this@onClickSpin)
                )
            )
        } else {
            spinWithDefaultFlow()
        }
    }
}

internal suspend fun RouletteViewModel.spinWithDefaultFlow() {
    withContext(IO) {
        isUserSpinRoulette = true
        repository.spinRoulette()
        val currentState = stateEmitter.value?.roulette ?: return@withContext
        val winCoins = currentState.winner
        // A negative winner ends the spin here, with no new state and no funnel refresh.
        if (winCoins < 0) return@withContext
        withContext(Main) {
            stateEmitter.value = RouletteViewModel.State.RunRoulette(currentState, winCoins)
        }
        viewModelScope.launch(IO) {
            commonSettingsRepository.refreshFunnels()
        }
    }
}
