/*
 * Handles the share-link button by sending a tracking event tagged with the stream id, then
 * passing the link from the navigation event to ShareTexts.shareText.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View
import com.peltaza.app.navigation.helpers.ShareTexts
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.Navigation

internal class ShareLinkClickListener(
    private val fragment: StreamHostFragment,
    private val nav: Navigation,
) : (View) -> Unit {

    override fun invoke(v: View) {
        with(fragment) {
            val trackingHelper = viewModel.trackingHelper
            val map = LinkedHashMap<String, Any?>()
            map["stream_id"] = trackingHelper.streamInfo?.id
            // The map is serialized to JSON, and a missing streamInfo sends a null stream_id.
            trackingHelper.trackService.trackEvent("click_LiveStreamCreatorLink_share", map.toJson())
                .enqueue(TrackingRequestCallback)
            // nav must be a Navigation.EnableShareButton, because any other subtype makes this
            // cast throw.
            ShareTexts.shareText(v.context, (nav as Navigation.EnableShareButton).shareLink)
        }
    }
}
