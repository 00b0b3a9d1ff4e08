/*
 * Forwards each gift balance from the gifts view model to bindGiftBalance.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import kotlinx.coroutines.flow.collectLatest

internal suspend fun StreamHostFragment.collectGiftBalances() {
    newGiftsViewModel.balanceState.collectLatest(::bindGiftBalance)
}
