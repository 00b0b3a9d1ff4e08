/*
 * Reports the promo bottom sheet's "got it" tap as a plain click event to tracking.
 */
package com.peltaza.app.feature.streams.fragments.viewer

internal class ChallengePromoGotItAction(private val fragment: StreamViewerFragment): () -> Unit {
    override fun invoke() {
        fragment.viewModel.trackingHelper.trackClick("popover_ChallengeViewerPromoBottomSheet_gotIt")
    }
}
