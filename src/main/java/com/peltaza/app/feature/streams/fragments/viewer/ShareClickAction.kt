/*
 * Handles a share click by first enqueueing a tracking event that carries the stream id, then
 * opening the system share sheet with the navigation's share link.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View
import com.peltaza.app.navigation.helpers.ShareTexts
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.Navigation

class ShareClickAction(
    private val fragment: StreamViewerFragment,
    private val navigation: Navigation
) {

    operator fun invoke(view: View) {
        val trackingHelper = fragment.viewModel.trackingHelper
        val map = LinkedHashMap<String, Any?>()
        // The id is null when no stream info is loaded, and that null is still written to the map.
        map["stream_id"] = trackingHelper.streamInfo?.id
        trackingHelper.trackService
            .trackEvent("click_LiveStreamViewerLink_share", map.toJson())
            .enqueue(TrackingRequestCallback)
        // The cast requires navigation to be EnableShareButton; any other Navigation throws
        // ClassCastException here, after the event was already enqueued.
        ShareTexts.shareText(view.context, (navigation as Navigation.EnableShareButton).shareLink)
    }
}
