/*
 * Records the close click of the challenge promo sheet through the host fragment's tracking
 * helper.
 */
package com.peltaza.app.feature.streams.fragments.streamer

internal class LiveChallengePromoCloseClick(
    private val fragment: StreamHostFragment,
) : () -> Unit {

    override fun invoke() = with(fragment) {
        viewModel.trackingHelper.trackClickWithData("popover_ChallengeStreamerPromoBottomSheet_close")
    }
}
