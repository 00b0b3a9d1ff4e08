/*
 * Wraps the stream viewer's server calls: joining and leaving a stream, the live-talk queue,
 * viewer settings, reports and free gifts. joinToStream stores the joined StreamInfo, and
 * streamId() reads it, so reaction and live-talk calls must come after a successful join.
 * Reactions sent into reactionChannel are gathered by a collector that starts at join and are
 * posted as counted batches. Viewer settings go out through viewerSettingsEmitter and the gifts
 * repository's free-gift emitter, and removing the free gift updates both. The private helpers
 * modelResult, bodyResult and mapValid turn calls into Result values, so thrown errors, server
 * error fields and invalid models all become failures.
 */
package com.peltaza.app.feature.streams.data

import androidx.lifecycle.MutableLiveData
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.entity.StreamViewerSettings
import com.peltaza.app.feature.streams.gifts.data.StreamGiftsRepository
import com.peltaza.app.feature.streams.livetalk.LiveTalkUser
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.feature.streams.remote.LiveTalkApi
import com.peltaza.app.feature.streams.remote.request.ReactionItemResponse
import com.peltaza.app.feature.streams.remote.request.ReactionsRequest
import com.peltaza.app.feature.streams.remote.response.LiveTalkQueueResponse
import com.peltaza.app.gifts.entity.FreeGift
import com.peltaza.app.gifts.entity.GiftAfterStreamConfig
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.toUI
import com.peltaza.app.common.data.model.toUi
import com.peltaza.app.reactions.ReactionItemType
import com.peltaza.app.report.Complaint
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import timber.log.Timber

class ViewerActions(
    val api: LiveStreamApi,
    val liveTalkApi: LiveTalkApi,
    val giftsRepository: StreamGiftsRepository
) {
    /**
     * Written by joinToStream and read only through streamId(), which throws while this is null.
     */
    private var streamInfo: StreamInfo? = null
    /**
     * Kept so that a rejoin or leaveStream can cancel the running reaction collector.
     */
    private var reactionsJob: Job? = null
    /**
     * Capacity 1: a send suspends while one reaction is still waiting to be received.
     */
    val reactionChannel: Channel<ReactionItemType> = Channel(1)
    /**
     * Holds the latest settings. It is written with postValue, so IO coroutines can update it.
     */
    val viewerSettingsEmitter = MutableLiveData<StreamViewerSettings>()

    suspend fun joinToStream(streamId: Long): Result<StreamInfo> = coroutineScope {
        val result: Result<StreamInfo> = modelResult { api.join(streamId) }
            .mapValid { it.toUi() }

        // coroutineScope returns only after the settings load finishes. The reaction collector
        // never ends (reactionChannel is never closed), so it runs in a scope of its own: inside
        // coroutineScope the join would never return.
        launch(IO) {
            loadStreamViewerSettings(streamId)
        }

        // Cancelling first leaves at most one collector running across repeated joins.
        reactionsJob?.cancel()
        reactionsJob = CoroutineScope(IO).launch {
            collectReactions()
        }

        // streamId() reads this value, so the live-talk and reaction calls depend on it.
        streamInfo = result.getOrNull()

        result
    }

    // Buffers incoming reactions and sends them in batches at most every 2 seconds.
    private suspend fun collectReactions() {
        // Shared by the onEach producer and the collector, so every access is synchronized on it.
        val list = ArrayList<ReactionItemType>()
        reactionChannel.receiveAsFlow()
            .onEach { synchronized(list) { list.add(it) } }
            .map { list }
            .sample(2000L)
            .catch { Timber.e(it) }
            .collectLatest {
                // Snapshot, send, then remove only the first batch.size items, so reactions added
                // during the send stay for the next batch. For example, 3 are sent and 2 arrive
                // meanwhile, so 2 remain.
                val batch = synchronized(it) { it.toList() }
                sendReactionsToServer(batch)
                synchronized(it) { it.subList(0, batch.size).clear() }
            }
    }

    private suspend fun loadStreamViewerSettings(streamId: Long) {
        // A thrown exception is logged and replaced by the defaults below. A null result from a
        // failed or invalid load also falls back to the defaults, without logging.
        val settings: StreamViewerSettings = runCatching {
            loadViewerSettings(streamId)
        }.getOrElse {
            AnalyticsLogger.logException(it)
            null
        } ?: StreamViewerSettings(freeGift = FreeGift.NotAvailable, isBlocked = false, null)

        // Both outputs get the same settings: the free-gift emitter first, then the LiveData.
        giftsRepository.freeGiftAvailabilityEmitter.emit(settings.freeGift)
        viewerSettingsEmitter.postValue(settings)
    }

    private suspend fun sendReactionsToServer(reactions: List<ReactionItemType>) {
        if (reactions.isEmpty()) return
        // Counts equal reactions, so a batch [a, a, b] becomes the items (a.id, 2) and (b.id, 1).
        val result: Result<String> = reactions
            .groupingBy { it }
            .eachCount()
            .map { ReactionItemResponse(it.key.id, it.value) }
            .also { Timber.d("sendReactionsToServer() called with: reactions = $it") }
            .let {
                // streamId() runs inside bodyResult's try, so a missing join becomes a failure
                // instead of a crash.
                bodyResult { api.sendReactions(ReactionsRequest(streamId(), it)) }
            }
        if (result.isSuccess()) {
            result.getOrNull()?.let {
                Timber.d("On Success Reactions sent")
            }
        }
        // Failures are only logged. Nothing is retried or returned.
        result.errorResponseOrNull()?.also {
            Timber.e(it.originalError)
        }
    }

    /**
     * streamId() is evaluated inside modelResult's try, so calling before a join yields a failure.
     */
    suspend fun connectToLiveTalk(): Result<List<LiveTalkUser>> =
        modelResult { liveTalkApi.connectToLiveTalk(streamId()) }
            .let { handleResponseQueue(it) }

    /**
     * Builds users from queue items. Items with no user are dropped, a missing id or createTs
     * becomes -1, a missing finishTime becomes 0 and a missing status becomes REQUESTED. Any
     * failure is logged to analytics and returned.
     */
    fun handleResponseQueue(queueResponse: Result<LiveTalkQueueResponse>): Result<List<LiveTalkUser>> = queueResponse
        .mapValid { response ->
            response.items
                ?.mapNotNull {
                    val id = it.id ?: -1L
                    // Timestamps are scaled by 1000, so a createTs of 5 becomes 5000.
                    val createdTs = it.createTs?.let { ts -> ts * 1000L } ?: -1L
                    LiveTalkUser(
                        id = id,
                        createTs = createdTs,
                        user = it.user?.toUi() ?: return@mapNotNull null,
                        finishTime = it.finishTime?.let { ts -> ts * 1000L } ?: 0L,
                        status = it.status ?: LiveTalkQueueResponse.LiveTalkStatus.REQUESTED
                    )
                }!!
        }
        .also { result ->
            result.errorResponseOrNull()?.also {
                AnalyticsLogger.logException(it.originalError)
            }
        }

    suspend fun leaveLiveTalk(): Result<List<LiveTalkUser>> =
        modelResult { liveTalkApi.leaveLiveTalk(streamId()) }
            .let { handleResponseQueue(it) }

    suspend fun leaveStream(streamId: Long) {
        // The pending reaction buffer is local to the collector, so reactions not yet sent are
        // dropped.
        reactionsJob?.cancel()
        // The outcome of the leave call is ignored.
        bodyResult { api.leave(streamId) }
    }

    /**
     * Returns null when the call fails or the model is invalid. Missing config flags default to
     * false.
     */
    suspend fun loadViewerSettings(streamId: Long): StreamViewerSettings? {
        return modelResult { api.getViewerSettings(streamId) }
            .mapValid {
                val canSendFreeGifts = it.config?.canSendFreeGifts ?: false
                val freeGift = if (canSendFreeGifts) FreeGift.Available.Random else FreeGift.NotAvailable
                val giftAfterStreamConfig = it.config?.giftAfterStream?.let { giftConfig ->
                    GiftAfterStreamConfig(
                        title = giftConfig.title ?: "",
                        gifts = giftConfig.gifts
                            ?.mapNotNull { gift -> gift.toUI(-1L, -1L) } ?: emptyList(),
                    )
                }
                val isBlocked = it.config?.isBlocked ?: false
                StreamViewerSettings(
                    freeGift = freeGift,
                    isBlocked = isBlocked,
                    giftAfterStreamConfig = giftAfterStreamConfig
                )
            }
            .getOrNull()
    }

    suspend fun removeFreeGiftFromGiftBar() {
        // Does nothing until settings have been loaded at least once.
        val settings = viewerSettingsEmitter.value ?: return
        val updatedSettings = settings.copy(
            freeGift = FreeGift.NotAvailable,
        )
        viewerSettingsEmitter.postValue(updatedSettings)
        giftsRepository.freeGiftAvailabilityEmitter.emit(updatedSettings.freeGift)
    }

    suspend fun reportStream(streamId: Long, complaint: Complaint): Result<String> =
        bodyResult { api.reportStream(streamId, complaint.typeId) }

    suspend fun sendFreeGiftToStream(gift: StreamGift, streamId: Long) {
        // A failed send is only logged. The free gift is removed from the bar either way.
        runCatching {
            giftsRepository.api.sendFreeGift(streamId, gift.id)
        }.onFailure {
            AnalyticsLogger.logException(it)
        }

        removeFreeGiftFromGiftBar()
    }

    /**
     * Throws IllegalArgumentException until joinToStream has stored a StreamInfo.
     */
    fun streamId() = requireNotNull(streamInfo) { "Join to Stream first! " }.id
}

// Runs a call returning a model; a server error or an invalid model becomes a failure.
private inline fun <T : BaseModel> modelResult(call: () -> T): Result<T> = try {
    val response = call()
    val error = response.error
    if (error != null) {
        Result.failure(ErrorResponse(error))
    } else {
        // Validation runs only when there is no error field. The thrown InvalidDataThrowable is
        // caught below and returned as a failure.
        if (!response.validate()) {
            throw InvalidDataThrowable()
        }
        Result.success(response)
    }
} catch (e: Throwable) {
    Result.failure(e)
}

// Runs a call returning a raw body; a body that parses to an error response becomes a failure.
private inline fun bodyResult(call: () -> ResponseBody): Result<String> = try {
    val body = call()
    try {
        try {
            // Reads the whole body as text. The finally below closes the body on every path.
            val json = body.string()
            val errorResponse: ErrorResponse? = try {
                // A body that does not parse as ErrorResponse counts as success text. Only a
                // non-null error field turns it into a failure.
                GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
            } catch (e: Throwable) {
                null
            }
            if (errorResponse?.error != null) {
                Result.failure(errorResponse)
            } else {
                Result.success(json)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    } finally {
        body.close()
    }
} catch (e: Throwable) {
    Result.failure(e)
}

// Maps a valid model to a success; otherwise keeps the failure, the server error or reports invalid data.
private inline fun <T : BaseModel, R : Any> Result<T>.mapValid(transform: (T) -> R?): Result<R> {
    // An existing failure is rewrapped from errorResponse(), not from the original exception.
    if (isFailure()) return Result.failure(errorResponse())
    val model = getOrNull()
    return when {
        // A transform that returns null counts as invalid data.
        model != null && model.validate() -> transform(model)?.let { Result.success(it) } ?: Result.failure(InvalidDataThrowable())
        // A model that fails validation but carries an error field reports that server error.
        model?.error != null -> Result.failure(errorResponse())
        else -> Result.failure(InvalidDataThrowable())
    }
}
