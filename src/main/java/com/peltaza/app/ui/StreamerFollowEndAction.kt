package com.peltaza.app.ui

import android.view.View
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment

/**
 * End of the follow button's animation on a stream: tracks the follow of [streamerId], follows
 * the streamer, and hides the button, reset to full size and opacity for its next showing.
 */
class StreamerFollowEndAction(
    private val fragment: StreamViewerFragment,
    private val streamerId: Long,
    private val view: View
) : Runnable {

    override fun run() {
        fragment.viewModel.trackingHelper.trackClickFollow(true, streamerId, fragment.pageView)
        fragment.viewModel.followUser(streamerId, true)
        view.gone()
        view.scaleX = 1.0f
        view.scaleY = 1.0f
        view.alpha = 1.0f
    }
}
