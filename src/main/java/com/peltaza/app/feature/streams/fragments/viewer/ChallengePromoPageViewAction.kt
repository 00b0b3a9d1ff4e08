/*
 * Logs a page view for the challenge viewer promo bottom sheet whenever it is invoked.
 */
package com.peltaza.app.feature.streams.fragments.viewer

internal class ChallengePromoPageViewAction(private val fragment: StreamViewerFragment): () -> Unit {
    override fun invoke() {
        fragment.viewModel.trackingHelper.trackPageView("popover_ChallengeViewerPromoBottomSheet")
    }
}
