/*
 * Pushes a live-talk config, which may be null, to both the fragment's binder and its live-talk
 * action, then tracks a Talks page view.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.feature.streams.entity.StreamInfo

class LiveTalkConfigUpdater(private val fragment: StreamViewerFragment) {

    operator fun invoke(config: StreamInfo.LiveTalkConfig?) {
        fragment.liveTalkBinder.liveTalkConfigChanged(config)
        fragment.liveTalkAction.liveTalkConfig = config

        // A null config, or one whose enabled is false or null, skips tracking; for a pageView of
        // "Stream" the tracked page is "StreamTalks".
        if (config?.enabled != true) {
            return
        }
        fragment.viewModel.trackingHelper
            .trackPageViewWithStreamer("${fragment.pageView}Talks")
    }
}
