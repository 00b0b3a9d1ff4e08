/*
 * Records a click event whose name is the fragment's page view followed by IcebreakerSwipe.
 */
package com.peltaza.app.feature.streams.fragments.viewer

internal class IceBreakerSwipeTracker(private val fragment: StreamViewerFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.trackingHelper.trackClick("${fragment.pageView}IcebreakerSwipe")
    }
}
