/*
 * Handles the stream host preparation close action: records a "<pageView>_close" click, fires
 * closeView's own click handler, then closes the stream through the fragment's view model.
 */
package com.peltaza.app.profileanswers.ui

import android.view.View
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostPreparationFragment

class StreamHostCloseClickListener (
    private val fragment: StreamHostPreparationFragment,
    private val pageView: String,
    private val closeView: View,
) : View.OnClickListener{
    override fun onClick(v: View) {
        fragment.viewModel.trackingHelper.trackClick("${pageView}_close", null)
        closeView.callOnClick()
        fragment.viewModel.closeStream()
    }
}
