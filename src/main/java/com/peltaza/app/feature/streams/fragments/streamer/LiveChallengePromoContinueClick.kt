/*
 * Handles the promo sheet's continue button by logging two clicks, then setting navigation to open
 * the live challenge.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import com.peltaza.app.feature.streams.Navigation

internal class LiveChallengePromoContinueClick(
    private val fragment: StreamHostFragment,
) : () -> Unit {

    override fun invoke() = with(fragment) {
        viewModel.trackingHelper.trackClick("popover_ChallengeStreamerPromoBottomSheet_continue")
        viewModel.trackingHelper.trackClick("LiveStreamCreatorControlPanel_challenge")
        // Observers of navigationLiveData then receive OpenLiveChallenge.
        viewModel.navigationLiveData.value = Navigation.OpenLiveChallenge
    }
}
