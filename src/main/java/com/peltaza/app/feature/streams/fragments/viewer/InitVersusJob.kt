/*
 * Suspends while collecting the view model's versus events, handing each to a VersusEventCollector
 * bound to the fragment.
 */
package com.peltaza.app.feature.streams.fragments.viewer

class InitVersusJob(private val fragment: StreamViewerFragment) {

    suspend fun run() {
        fragment.viewModel.versusEvents
            .collect(VersusEventCollector(fragment))
    }
}
