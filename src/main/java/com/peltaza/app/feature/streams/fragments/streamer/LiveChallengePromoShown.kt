/*
 * Logs a page view when the challenge promo sheet appears, through the host's tracking helper.
 */
package com.peltaza.app.feature.streams.fragments.streamer

internal class LiveChallengePromoShown(
    private val fragment: StreamHostFragment,
) : () -> Unit {

    override fun invoke() = with(fragment) {
        viewModel.trackingHelper.trackPageView("popover_ChallengeStreamerPromoBottomSheet")
    }
}
