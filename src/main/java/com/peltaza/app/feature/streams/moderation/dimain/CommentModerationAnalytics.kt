/*
 * Sends two toxic-comment events through trackEvent, each carrying a JSON string built from the
 * stream id and one caller value.
 */
package com.peltaza.app.feature.streams.moderation.dimain

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import java.util.HashMap

class CommentModerationAnalytics(
    override val trackService: TrackService,
) : BaseAnalytics() {

    fun trackClickStreamer(streamId: Long?, reason: String?) {
        val params = HashMap<String, Any?>()
        params["streamId"] = streamId
        // The value is stored under "choice", not "reason".
        params["choice"] = reason
        trackEvent(
            EVENT_CLICK_STREAMER,
            params.toJson()
        )
    }

    fun trackViewModerationBlock(streamId: Long?, reason: String?) {
        val params = HashMap<String, Any?>()
        params["streamId"] = streamId
        // The reason argument is sent under the key "source", matching
        // CommentModerationBlockInfo.source.
        params["source"] = reason
        trackEvent(
            EVENT_VIEW_BLOCK,
            params.toJson()
        )
    }

    companion object {
        private const val EVENT_VIEW_BLOCK = "pageview_toxic_comment_block"
        private const val EVENT_CLICK_STREAMER = "click_toxic_comment_streamer"
    }
}
