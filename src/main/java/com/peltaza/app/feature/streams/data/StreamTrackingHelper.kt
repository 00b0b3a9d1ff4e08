/*
 * Builds analytics events for live-stream screens and hands each one to TrackService, enqueuing
 * the returned call with TrackingRequestCallback. Most methods prefix the action with "click_",
 * "pageview_" or "show_" and attach a JSON payload, built either from a map via toJson or as a
 * hand-written string. Methods that read streamInfo fall back to null or -1 when it is unset, so
 * streamInfo should be assigned before stream-scoped events are sent. The lazily created PureTimer
 * holds timing state that only trackEventWithElapsedTime reads.
 */
package com.peltaza.app.feature.streams.data

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.time.PureTimer
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.boost.StreamBoostEntity
import com.peltaza.app.feature.streams.entity.StreamInfo
import timber.log.Timber

class StreamTrackingHelper constructor(internal val trackService: TrackService) {

    /**
     * Read at send time, so each event carries whichever stream is set at that moment; null yields
     * null ids, or -1 where a fallback is written.
     */
    var streamInfo: StreamInfo? = null
    /**
     * Created on first access; trackEventWithElapsedTime reads it and then stops it.
     */
    val timer: PureTimer by lazy { PureTimer() }

    /**
     * With no userId the click goes through trackClickWithData, so it carries stream_id and the
     * streamer as sender; with a userId it is sent with that sender and no payload. For example,
     * trackClick("Gift") sends "click_Gift" with the stream_id payload.
     */
    fun trackClick(action: String, userId: Long? = null) {
        if (userId == null) {
            trackClickWithData(action)
        } else {
            trackService.trackEvent(action = "click_$action", senderId = userId)
                .enqueue(TrackingRequestCallback)
        }
    }

    /**
     * Delegates with no context, so stream_id is added to data and replaces any stream_id key the
     * caller passed.
     */
    fun trackClickWithData(action: String, data: Map<String, Any?> = emptyMap(), userId: String? = null) {
        trackEventWithDataAndCtx("click_$action", data, null)
    }

    fun trackPageView(action: String, source: String? = null, data: Map<String, Any?> = emptyMap()) {
        // The map plus operator lets entries from data win, so a caller's "stream_id" replaces the
        // current stream's id, the reverse of trackEventWithDataAndCtx.
        val map: Map<String, Any?> = mapOf("stream_id" to streamInfo?.id) + data
        trackService.trackEventAndCtx(
            action = "pageview_$action",
            data = map.toJson(),
            ctx = source,
        ).enqueue(TrackingRequestCallback)
    }

    fun trackPageViewWithIds(action: String, streamId: Long, userId: Long, source: String? = null) {
        trackEventWithIds("pageview_$action", streamId, userId, source)
    }

    /**
     * Takes streamId from the argument rather than streamInfo, and uses the key "streamId" rather
     * than "stream_id".
     */
    fun trackClickCommentPromoMessage(streamId: Long?, isStreamer: Boolean, msgId: Long, msgText: String) {
        val event = hashMapOf<String, Any?>()
        event["streamId"] = streamId
        event["msg_id"] = msgId
        event["msg"] = msgText

        val slug = if (isStreamer) "LiveStreamStreamerPromo" else "LiveStreamViewerPromo"
        return trackService.trackEvent(action = "click_$slug", data = event.toJson())
            .enqueue(TrackingRequestCallback)
    }

    fun trackClickFollow(isFollowing: Boolean, userId: Long, pageViewContext: String) {
        val follow = if (isFollowing) "click_LiveStreamerFollow" else "click_LiveStreamerUnfollow"
        trackService.trackEventAndCtx(follow, userId, pageViewContext).enqueue(TrackingRequestCallback)
    }

    fun trackClickOpenProfileFromLeaderBoard(userId: String?) {
        trackService.trackEventAndCtx("click_openProfile", userId).enqueue(TrackingRequestCallback)
    }

    fun trackClickViewerToxicCommentGotItPrompt() {
        val data = linkedMapOf<String, Any?>()
        data["streamId"] = streamInfo?.id

        // The sender falls back to -1 when no stream or streamer is set.
        trackService.trackEvent(
            action = "click_LiveStreamViewerToxicWarning_gotit",
            data = data.toJson(),
            senderId = streamInfo?.streamer?.user?.id ?: -1L
        ).enqueue(TrackingRequestCallback)
    }

    fun trackClickWithIds(action: String, streamId: Long, userId: Long, ctx: String? = null) {
        trackEventWithIds("click_$action", streamId, userId, ctx)
    }

    /**
    " {stream_id: int, screenState: enum}"
     */
    fun trackEventWithBoost(name: String, info: StreamInfo?, boostState: StreamBoostEntity, ctx: String?) {
        // -1 stands in for missing ids, so neither the payload nor the sender is null.
        val streamId = info?.id ?: -1
        val streamerId = info?.streamer?.user?.id ?: -1

        // Hand-built with unquoted keys; stream 42 gives "{stream_id:42, screenState: " followed
        // by stateForTrack()'s value and "}".
        val json = "{stream_id:${streamId}, screenState: ${boostState.stateForTrack()}}"

        // Without a context the event goes through trackEvent; otherwise through trackEventAndCtx.
        if (ctx == null)
            trackService.trackEvent(name, json, streamerId)
                .enqueue(TrackingRequestCallback)
        else
            trackService.trackEventAndCtx(name, json, streamerId, ctx)
                .enqueue(TrackingRequestCallback)
    }

    fun trackEventWithDataAndCtx(action: String, data: Map<String, Any?>?, source: String? = null) {
        // Copies data so the caller's map is not modified; null data gives a payload holding only
        // stream_id.
        val map: MutableMap<String, Any?> = data?.toMutableMap() ?: mutableMapOf()
        // Set after copying, so it overwrites any stream_id the caller supplied.
        map["stream_id"] = streamInfo?.id

        trackService.trackEventAndCtx(
            action = action,
            data = map.toJson(),
            senderId = streamInfo?.streamer?.user?.id,
            ctx = source
        ).enqueue(TrackingRequestCallback)
    }

    fun trackEventWithElapsedTime(action: String) {
        // Read before stop(), so the reported wait is the time as it stood just before the timer
        // stops.
        val timeWait = timer.updatedTime
        // An updatedTime of 1500 gives {time_wait: 1500}.
        val data = """{time_wait: $timeWait}"""
        timer.stop()
        trackService.trackEvent(action = action, data = data)
            .enqueue(TrackingRequestCallback)
    }

    fun trackEventWithIds(action: String, streamId: Long, userId: Long, ctx: String? = null) {
        Timber.d("trackEventWithIds() called with: event = $action, streamId = $streamId, userId = $userId, ctx = $ctx")
        // streamId 7 gives {stream_id:7}; the userId argument becomes the sender, not part of the
        // payload.
        val streamerInfo = """{stream_id:$streamId}"""
        if (ctx == null) {
            trackService.trackEvent(action = action, data = streamerInfo, senderId = userId)
                .enqueue(TrackingRequestCallback)

        } else {
            trackService.trackEventAndCtx(action = action, data = streamerInfo, senderId = userId, ctx = ctx)
                .enqueue(TrackingRequestCallback)
        }
    }

    fun trackPageViewWithStreamer(action: String) {
        trackService.trackEvent(
            action = "pageview_$action",
            data = mapOf("stream_id" to streamInfo?.id).toJson(),
            senderId = streamInfo?.streamer?.user?.id
        ).enqueue(TrackingRequestCallback)
    }

    fun trackShowCommentPromoMessage(isStreamer: Boolean, msgId: Long, msgText: String) {
        val event = hashMapOf<String, Any?>()
        // Unlike the click variant, the id comes from streamInfo, with -1 when none is set.
        event["streamId"] = streamInfo?.id ?: -1L
        event["msg_id"] = msgId
        event["msg"] = msgText

        val slug = if (isStreamer) "LiveStreamStreamerPromo" else "LiveStreamViewerPromo"
        return trackService.trackEvent(action = "show_$slug", data = event.toJson())
            .enqueue(TrackingRequestCallback)
    }

    fun trackShowContestStreamerIcon() {
        val data = mapOf("contestId" to streamInfo?.contestConfig?.id, "streamId" to streamInfo?.id).toJson()
        trackService.trackEvent(
            action = "show_LiveStreamCreatorContestIcon",
            data = data
        ).enqueue(TrackingRequestCallback)
    }

    fun trackShowContestViewerIcon() {
        val data = mapOf("contestId" to streamInfo?.contestConfig?.id, "streamId" to streamInfo?.id).toJson()
        trackService.trackEvent(
            action = "show_LiveStreamViewerContestIcon",
            data = data
        ).enqueue(TrackingRequestCallback)
    }

    fun trackShowLinkShareTooltip() {
        val data = linkedMapOf<String, Any?>()
        data["stream_id"] = streamInfo?.id

        trackService.trackEvent(
            action = "show_LiveStreamCreartorLinkTooltip",
            data = data.toJson()
        ).enqueue(TrackingRequestCallback)
    }

    /**
     * The sender here is streamer.id rather than streamer.user.id, and is null when no stream is
     * set; data is passed through unchanged.
     */
    fun trackVersusInvite(data: String?) {
        trackService.trackEvent(
            action = "stream_click_versus_invite_receive",
            data = data,
            senderId = streamInfo?.streamer?.id,
        ).enqueue(TrackingRequestCallback)
    }

    /**
     * Same sender and payload handling as trackVersusInvite, differing only in the action name.
     */
    fun trackVersusStartClicked(data: String?) {
        trackService.trackEvent(
            action = "click_stream_versus_invite",
            data = data,
            senderId = streamInfo?.streamer?.id,
        ).enqueue(TrackingRequestCallback)
    }

    companion object {
        // Click on the rules screen's go-live button (named like its "agree_StreamRules" click).
        const val PLAYBACK_ACTION_GO_LIVE = "goLive_StreamRules"
    }
}
