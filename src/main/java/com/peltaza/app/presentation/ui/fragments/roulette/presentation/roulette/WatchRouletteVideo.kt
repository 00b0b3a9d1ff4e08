/*
 * On a watch-video tap, logs an analytics event, then calls isRewardedVideoSplitEnabled in
 * viewModelScope.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal fun RouletteViewModel.onClickWatchVideo() {
    viewModelScope.launch {
        analytics.trackEvent("click_roulette_watchVideo")
        isRewardedVideoSplitEnabled()
    }
}
