/*
 * Records the close click on the challenge viewer promo bottom sheet through the stream view
 * model's tracking helper.
 */
package com.peltaza.app.feature.streams.fragments.viewer

internal class ChallengePromoCloseAction(private val fragment: StreamViewerFragment): () -> Unit {
    override fun invoke() {
        fragment.viewModel.trackingHelper.trackClickWithData("popover_ChallengeViewerPromoBottomSheet_close")
    }
}
