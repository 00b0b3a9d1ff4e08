/*
 * Logs the got-it click on the challenge promo sheet through the host's tracking helper.
 */
package com.peltaza.app.feature.streams.fragments.streamer

internal class LiveChallengePromoGotItClick(
    private val fragment: StreamHostFragment,
) : () -> Unit {

    override fun invoke() = with(fragment) {
        viewModel.trackingHelper.trackClick("popover_ChallengeStreamerPromoBottomSheet_gotIt")
    }
}
