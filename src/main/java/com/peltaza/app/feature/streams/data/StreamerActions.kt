/*
 * StreamerActions runs a broadcaster's live-stream requests against LiveStreamApi and LiveTalkApi.
 * createStream must succeed first: it ends earlier streams, creates a new one and stores its info,
 * and streamId() then supplies that id to later calls. Every request goes through responseResult
 * or modelResult, which turn thrown errors and error payloads into failed Results. Some callers
 * return the Result, some pass it to maybeThrow, and some drop it. pauseStream also keeps a timer
 * job in waitInPause between calls.
 */
package com.peltaza.app.feature.streams.data

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.maybeThrow
import com.peltaza.app.feature.streams.LikeFrom
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.feature.streams.remote.LiveTalkApi
import com.peltaza.app.feature.streams.remote.response.StreamResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import timber.log.Timber

class StreamerActions(
    val api: LiveStreamApi,
    val liveTalkApi: LiveTalkApi
) {

    /**
     * Set from createStream's result, and read by streamId() for every stream-scoped request.
     */
    var streamInfo: StreamInfo? = null

    /**
     * Started when the stream is paused; fails after 5 minutes in pause.
     * Cancelled on every following pause call.
     */
    var waitInPause: Job? = null

    // Users muted or unmuted through muteUser during this stream
    val mutedUsersList: MutableSet<Long> = mutableSetOf()

    var preferences: StreamStartParams? = null

    private suspend fun applyPreferencesToStream() {
        // No preferences, no message or a blank message means no request is sent.
        val welcomeMessage = preferences?.welcomeMessage?.takeIf { it.isNotBlank() } ?: return
        runCatching {
            api.setWelcomeMessage(streamId(), welcomeMessage)
        }
            .onFailure(AnalyticsLogger::logException)
    }

    private suspend fun finishAllStreams() {
        // Failures are only logged, so createStream goes on to create the new stream.
        kotlin.runCatching { api.finishAll() }
            .onFailure(AnalyticsLogger::logException)
    }

    suspend fun acceptStreamRules() {
        responseResult { api.acceptStreamRules() }.maybeThrow()
    }

    suspend fun disableLiveTalks() {
        responseResult { liveTalkApi.stop(streamId()) }
    }

    suspend fun enableLiveTalks(): Long {
        // Returns the id carried by the live-talk start response.
        return modelResult { liveTalkApi.start(streamId()) }.get().id!!
    }

    suspend fun finishStream(): Result<StreamInfo> {
        return modelResult { api.finish(streamId()) }.toStreamInfoResult()
    }

    suspend fun liveTalkerFinished(userId: Long) {
        responseResult { liveTalkApi.liveTalkerFinished(streamId(), userId) }
    }

    suspend fun liveTalkerJoined(userId: Long) {
        responseResult { liveTalkApi.liveTalkerJoined(streamId(), userId) }
    }

    suspend fun muteUser(userId: Long, shouldMute: Boolean) {
        val result = responseResult {
            if (shouldMute) api.muteUser(streamId(), userId) else api.unMuteUser(streamId(), userId)
        }
        // The set changes only after the request succeeds.
        if (!result.isFailure()) {
            if (shouldMute) mutedUsersList.add(userId) else mutedUsersList.remove(userId)
        }
        result.maybeThrow()
    }

    suspend fun removeUserFromStream(userId: Long, kickTypeRestriction: Int) {
        responseResult { api.kickUser(streamId(), userId, kickTypeRestriction) }
            .maybeThrow()
    }

    suspend fun reportLiveTalker(talkerId: Long, viewerUserId: Long, reasonId: Int): Result<String> {
        return responseResult { liveTalkApi.reportLiveTalker(talkerId, viewerUserId, reasonId) }
    }

    suspend fun sendLike(uuid: Long, from: LikeFrom) {
        // Gift likes send only the uuid, and live-talk likes also send the stream id. Other
        // LikeFrom values send nothing, and the result is dropped in every case.
        when (from) {
            LikeFrom.GIFT -> responseResult { api.sendLike(uuid) }
            LikeFrom.LIVE_TALK -> responseResult { liveTalkApi.sendLike(streamId(), uuid) }
            else -> {}
        }
    }

    suspend fun skipLiveTalker(userId: Long) {
        responseResult { liveTalkApi.skipUser(streamId(), userId) }
    }

    /**
     * Any call made before a stream has been stored throws IllegalArgumentException here.
     */
    fun streamId(): Long = streamInfo?.id ?: throw IllegalArgumentException("Create Stream first! ")

    suspend fun createStream(channelId: String): Result<StreamInfo> = coroutineScope {

        // Earlier streams are ended before the new one is created.
        finishAllStreams()

        // The welcome message is applied only after streamInfo is set, since
        // applyPreferencesToStream needs streamId(). coroutineScope waits for that child, so
        // createStream returns after it completes.
        modelResult { api.create(channelId) }
            .toStreamInfoResult()
            .also { streamInfo = it.getOrNull() }
            .also { launch(Dispatchers.IO) { applyPreferencesToStream() } }
    }

    suspend fun pauseStream(pause: Boolean): Result<String> = coroutineScope {
        // Cancelling first keeps at most one timer alive. A resume call only stops the timer.
        waitInPause?.cancel()
        if (pause) {
            waitInPause = launch(Dispatchers.Default) {
                // 300_000 ms is five minutes of pause.
                delay(PAUSE_STREAM_TIME_BEFORE_AUTO_CLOSE_STREAM_MILL_SEC)
                throw IllegalStateException("Time in pause is out!")
            }
        }

        // The flag is sent as 1 for pause and 0 for resume. An error is only logged, and the
        // Result is returned unchanged.
        responseResult { api.pause(streamId(), if (pause) PAUSED else NOT_PAUSED) }
            .also { result ->
                result.errorResponseOrNull()?.let {
                    Timber.e("Error when try call api for pause $it")
                }
            }
    }

    // Reads the body as text; an API error inside it, or any thrown error, becomes a failure
    private inline fun responseResult(call: () -> ResponseBody): Result<String> =
        try {
            // use closes the body whether reading succeeds or throws.
            call().use { body ->
                try {
                    val json = body.string()
                    // A body that is not ErrorResponse JSON counts as no error, so its text still
                    // succeeds.
                    val response: ErrorResponse? = try {
                        GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    // A body whose parsed error field is set becomes a failure carrying that
                    // ErrorResponse. Any other body succeeds with its raw text.
                    if (response?.error != null) Result.failure(response) else Result.success(json)
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

    // Fails on an API error in the model, on invalid data or on any thrown error
    private inline fun <T : BaseModel> modelResult(call: () -> T): Result<T> =
        try {
            val response = call()
            val error = response.error
            // An API error is reported before validation, so validate runs only on error-free
            // models.
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                // Throwing here lets the outer catch wrap InvalidDataThrowable as a failure.
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

    private fun Result<StreamResponse>.toStreamInfoResult(): Result<StreamInfo> {
        // Failures are rebuilt from errorResponse() so the result type changes from StreamResponse
        // to StreamInfo.
        if (isFailure()) return Result.failure(errorResponse())
        val response = getOrNull()
        return when {
            // A valid response that toUi maps to null still fails with InvalidDataThrowable.
            response != null && response.validate() -> response.toUi()?.let { Result.success(it) } ?: Result.failure(InvalidDataThrowable())
            // An invalid response that carries an error reports that error rather than
            // InvalidDataThrowable.
            response?.error != null -> Result.failure(errorResponse())
            else -> Result.failure(InvalidDataThrowable())
        }
    }

    private companion object {
        // 5 minutes
        const val PAUSE_STREAM_TIME_BEFORE_AUTO_CLOSE_STREAM_MILL_SEC = 300_000L
        /**
         * PAUSED and NOT_PAUSED are the flag values that pauseStream sends.
         */
        const val PAUSED = 1
        const val NOT_PAUSED = 0
    }
}
