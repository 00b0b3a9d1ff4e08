/*
 * Records the LiveStreamViewerTalksExtend page view each time the live talk binder reports its
 * extended view became visible.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.feature.streams.livetalk.LiveTalkBinder

internal class LiveTalkCallback(
    private val fragment: StreamViewerFragment,
) : LiveTalkBinder.OnLiveTalkBinderCallback {
    override fun onExtendVisible() {
        fragment.viewModel.trackingHelper.trackPageView("LiveStreamViewerTalksExtend")
    }
}
