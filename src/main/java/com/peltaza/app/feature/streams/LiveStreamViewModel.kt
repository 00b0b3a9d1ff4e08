/*
 * Drives a live-stream screen for both the streamer and viewers: it creates or joins a stream,
 * publishes its info, and reacts to realtime events, connection changes, live talk, versus
 * battles, comments and moderation. A requested id goes into streamIdLiveData, and the mediator in
 * init clears the old info and hands the id to LiveStreamViewModelObserver. Loaded info arrives
 * through streamInfoEmitter, and the mapped streamInfoLiveData then refreshes viewers, statistics,
 * contest and follow state for each non-null value. User actions mostly launch coroutines on BG
 * and report back as Navigation values on navigationLiveData. The userLeaveScreenManually flag
 * tells onCleared whether it still has to finish or leave the stream on the server.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.versus.stopImmediate
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.isConnectionException
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.data.CommentsRepository
import com.peltaza.app.feature.streams.data.RealtimeEventProvider
import com.peltaza.app.feature.streams.data.StreamDataHolder
import com.peltaza.app.feature.streams.data.StreamStatisticEventNotifier
import com.peltaza.app.feature.streams.data.StreamTrackingHelper
import com.peltaza.app.feature.streams.data.StreamerActions
import com.peltaza.app.feature.streams.data.StreamsRepository
import com.peltaza.app.feature.streams.data.ViewerActions
import com.peltaza.app.feature.streams.data.toUi
import com.peltaza.app.feature.streams.advertisement.StreamAdInteractor
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.entity.StreamPromoFeature
import com.peltaza.app.feature.streams.entity.StreamViewersAndStatInfo
import com.peltaza.app.feature.streams.livetalk.LTJoinForCheckParams
import com.peltaza.app.feature.streams.livetalk.LTJoinRequiredParams
import com.peltaza.app.feature.streams.livetalk.LTJoinSource
import com.peltaza.app.feature.streams.livetalk.LiveTalkFeaturesChecker
import com.peltaza.app.feature.streams.livetalk.LiveTalkInteractor
import com.peltaza.app.feature.streams.moderation.data.CommentModerationBlockInfo
import com.peltaza.app.feature.streams.moderation.util.CommentModerationHandler
import com.peltaza.app.feature.streams.remote.LiveStreamApi
import com.peltaza.app.feature.streams.remote.LiveTalkApi
import com.peltaza.app.feature.streams.remote.StreamCommentsApi
import com.peltaza.app.feature.streams.remote.response.ContestConfig
import com.peltaza.app.feature.streams.remote.response.StreamResponse
import com.peltaza.app.feature.streams.versus.VersusActions
import com.peltaza.app.feature.streams.versus.VersusEvent
import com.peltaza.app.feature.streams.versus.VersusInteractor
import com.peltaza.app.feature.streams.viewer.IceBreakersInteractor
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.reactions.ReactionItemType
import com.peltaza.app.report.Complaint
import com.peltaza.app.report.ComplaintsRepository
import com.peltaza.app.ui.adapters.delegate.DiffComparable
import com.peltaza.app.ui.getAuthor
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.context.GlobalContext
import timber.log.Timber
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.gifts.entity.StreamBundleSource

class LiveStreamViewModel(
        app: Application, commentsApi: StreamCommentsApi,
        val dataHolder: StreamDataHolder, val bridge: LiveStreamBridge,
        val trackingHelper: StreamTrackingHelper, val viewerActions: ViewerActions,
        val versusActions: VersusActions,
        val complaintsRepository: ComplaintsRepository, val balanceRepository: BalanceRepository,
        val api: LiveStreamApi, val liveTalkApi: LiveTalkApi, val versusInteractor: VersusInteractor,
        val repository: StreamsRepository, val realtimeProvider: RealtimeEventProvider,
        val streamAdInteractor: StreamAdInteractor,
        val icebreakersInteractor: IceBreakersInteractor,
) : BaseViewModel(app) {
    /**
     * Parent job whose children are cancelled in onCleared; because it is a SupervisorJob, one
     * failing child does not cancel its siblings.
     */
    internal val PingJob = SupervisorJob()

    /**
     * Logs any uncaught coroutine failure with Timber, so work launched with BG fails quietly
     * instead of crashing the process.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable)
    }
    /**
     * Default background context for this class: the shared IO context plus the logging handler,
     * so failures in background launches are logged rather than thrown.
     */
    internal val BG = IO + exceptionHandler

    /**
     * Single channel for screen commands; main-thread callers set value directly, while background
     * coroutines must use postValue.
     */
    val navigationLiveData = MutableLiveData<Navigation>()
    val promptNavigationLiveData = MutableLiveData<PromptNavigation>()
    internal val _changeStreamPlayingLiveData = MutableLiveData<Boolean>()
    /**
     * Generated on first access and then fixed for the lifetime of this ViewModel, so every read
     * returns the same random id.
     */
    val streamerChannelId by lazy {
        UUID.randomUUID().toString()
    }
    internal val streamIdLiveData = MutableLiveData<Long>()
    val streamerActions by lazy {
        StreamerActions(api, liveTalkApi)
    }
    /**
     * Built once, on first access, from the live talk config held at that moment; if no config
     * exists yet both parameters become 0, and later config changes do not reach this instance.
     */
    val liveTalkFeaturesChecker by lazy {
        LiveTalkFeaturesChecker(LTJoinRequiredParams(
                _liveTalkEmitter.value?.freeJoinsPerDay ?: 0,
                _liveTalkEmitter.value?.costToJoin ?: 0
        ))
    }
    /**
     * Private feed of loaded stream info into the mediator; writing null resets what observers of
     * streamInfoLiveData see.
     */
    private val streamInfoEmitter = MutableLiveData<StreamInfo?>()
    /**
     * Current live talk config; null until a stream provides one, and reset to null whenever
     * setLiveTalkId switches streams.
     */
    internal val _liveTalkEmitter: MutableStateFlow<StreamInfo.LiveTalkConfig?> = MutableStateFlow(null)
    /**
     * Emits only when enabled, costToJoin or freeJoins differ from the previous value; a config
     * that changes only freeJoinsPerDay is treated as equal and is not emitted again.
     */
    internal val liveTalkFlow = _liveTalkEmitter.distinctUntilChanged { old, new ->
        old?.enabled == new?.enabled && old?.costToJoin == new?.costToJoin &&
                old?.freeJoins == new?.freeJoins
    }
    /**
     * The interactor runs its work in viewModelScope, so that work is cancelled together with this
     * ViewModel.
     */
    internal val liveTalkInteractor = LiveTalkInteractor(dataHolder, viewModelScope)
    val currentLiveTalker = liveTalkInteractor.currentTalker
    val liveTalkState = liveTalkInteractor.liveTalkState
    internal val versusEvents =
            versusInteractor.run { eventsSource }
    val versusInviteEvents = versusActions.versusInviteEvent
    internal val statsNotifier = StreamStatisticEventNotifier(dataHolder)

    val streamStatisticLiveData = statsNotifier.streamStatisticLiveData

    val reactionsLiveData = MutableLiveData<Map<ReactionItemType, Int>>()

    val topGiftersLiveData = MutableLiveData<List<LiveStreamUser>>()

    internal val _diamondsPromoLiveData =
            MutableLiveData<StreamPromoFeature>()

    internal val _viewersListLiveData =
            MutableLiveData<StreamViewersAndStatInfo>()
    val viewersListLiveData = _viewersListLiveData

    val streamerFollowedLiveData = dataHolder.streamerFollowedLiveData

    /**
     * Tracks the share button state; disableStreamShareButton resets it to false.
     */
    internal var isShareButtonCurrentlyEnabled = false

    /**
     * Assigned once in init as the mapped mediator, and read by streamId, streamer and
     * awaitStreamInfo.
     */
    val streamInfoLiveData: LiveData<StreamInfo?>

    val viewerStateLiveData = MutableLiveData<ViewerState>()
    val contestLiveData = MutableLiveData<ContestConfig>()

    val versusInviteLiveData = versusActions._versusInviteEmitter

    internal val actionBarVisibilityLiveData = MutableLiveData<Boolean>()

    /**
     * Comment loading and sending run in viewModelScope and share the stream data holder, realtime
     * provider and tracking helper.
     */
    val commentsRepository = CommentsRepository(
            app,
            commentsApi,
            viewModelScope,
            dataHolder,
            realtimeProvider,
            trackingHelper,
    )
    val commentModerationLiveData = MutableLiveData<CommentModeration>()

    val commentsLiveData =
            commentsRepository.commentsLiveData

    /**
     * True means onCleared does nothing on the server. createOrJoinStream sets it to false, so a
     * cleared screen finishes or leaves the stream, and a successful finishStream sets it back to
     * true so the stream is not finished twice.
     */
    internal var userLeaveScreenManually = true

    internal val _matchEvent = MutableLiveData<SimpleUser>()
    val matchEventLiveData = _matchEvent

    internal val trendingStreamsEmitter = MutableLiveData<List<StreamInfo>>()

    init {
        // Hands the versus interactor this ViewModel's scope first, before any flow below starts.
        versusInteractor.scope = viewModelScope
        viewModelScope.launch(BG) {
            dataHolder.refreshUser()
        }
        // When a new stream id arrives, the value is cleared to null first, so observers never see
        // the previous stream's info while the new one loads; the id then goes to
        // LiveStreamViewModelObserver. Values from streamInfoEmitter pass through unchanged.
        streamInfoLiveData = MediatorLiveData<StreamInfo?>().apply {
            val joined = LiveStreamViewModelObserver(this@LiveStreamViewModel, this)
            addSource(streamIdLiveData) {
                value = null
                joined.onChanged(it)
            }
            addSource(streamInfoEmitter) {
                value = it
            }

        }.map {
            // Side effects for each non-null info run inside the map; Transformations.map only
            // runs while streamInfoLiveData has an active observer, so these refreshes happen only
            // while something observes it.
            if (it != null) {
                realtimeProvider.streamInfo = it
                trackingHelper.streamInfo = it


                // Viewer list and statistics are fetched in separate background coroutines, so the
                // main-thread map step does not wait on the network.
                viewModelScope.launch(BG) {
                    ViewersListRefresher(this@LiveStreamViewModel, it).refresh()
                }
                it.contestConfig?.let { conf ->
                    contestLiveData.postValue(conf)
                }

                viewModelScope.launch(BG) {
                    LiveStreamStatisticEmitter(this@LiveStreamViewModel, it).emitStatistic()
                }
                // A missing followed flag on the streamer is published as false.
                dataHolder.streamerFollowedLiveData.postValue(it.streamer.followed ?: false)
            }
            // Null values pass through as well, so observers also receive the reset made on a
            // stream switch.
            it
        }
        // catch only handles failures raised by the upstream realtime flow; once it has logged
        // one, collection ends, and errors thrown inside LiveStreamEventCollector are not caught
        // here.
        viewModelScope.launch(Dispatchers.IO) {
            realtimeProvider.listenRealTimeEvents()
                    .catch {
                        with(LiveStreamCollectErrorLogger()) { this@catch.invoke(it) }
                    }.collect(LiveStreamEventCollector(this@LiveStreamViewModel))
        }

        // distinctUntilChanged plus filter lets only transitions to true through; for the sequence
        // false, true, true, false, true the rejoin handler runs twice.
        viewModelScope.launch(Dispatchers.IO) {
            bridge.listenConnectionState()
                    .distinctUntilChanged()
                    .filter {
                        it

                    }.catch {
                        with(LiveStreamErrorLogger()) { this@catch.invoke(it) }
                    }.onEach {
                        RejoinNodeRoomHandler(this@LiveStreamViewModel)(it)
                    }.collect()
        }

    }

    /**
     * Clears the viewer list, marks the screen as not left manually, then creates or joins on BG.
     * A successful result chooses the next screen from its status. A failure goes to
     * handleErrorResponse, which posts a close. The raw result is returned to the caller either
     * way.
     */
    internal suspend fun createOrJoinStream(streamId: Long): Result<StreamInfo> {
        _viewersListLiveData.postValue(StreamViewersAndStatInfo(ArrayList(), null, emptyList()))

        userLeaveScreenManually = false
        // An id of -1 asks to start a new stream instead of joining an existing one.
        val needToStartStream = streamId == -1L
        val streamInfo = withContext(BG) {
            CreateOrJoinStreamAction(
                    needToStartStream,
                    this@LiveStreamViewModel,
                    streamId
            ).run()
        }
        if (streamInfo.isSuccess()) {
            val navigation = streamInfo.getOrNull()?.let {
                // Because it is used as an expression, this when must cover every STATUS value, so
                // adding a status needs a branch here. ACTIVE or PAUSED leads to StartStream when
                // creating and to JoinToStream when joining.
                when (it.status) {
                    StreamInfo.STATUS.ACTIVE, StreamInfo.STATUS.PAUSED ->
                        if (needToStartStream)
                            Navigation.StartStream
                        else
                            Navigation.JoinToStream
                    StreamInfo.STATUS.FINISHED -> {
                        // For a finished stream, the openNextStreamOnPush preference (false by
                        // default) chooses between moving to the next stream and showing
                        // statistics.
                        if (StreamPrefs.sharedPreferences.getBoolean("openNextStreamOnPush", false))
                            Navigation.States.NextStream
                        else {
                            Navigation.Statistic
                        }
                    }
                }
            }
            navigation?.let {
                // Main.immediate runs the screen change without a redispatch when the caller is
                // already on the main thread.
                withContext(Dispatchers.Main.immediate) {
                    ShowNeededScreenWork(this@LiveStreamViewModel, it).run()
                }
            }
        }
        streamInfo.errorResponseOrNull()?.let {
            handleErrorResponse(it)
        }
        return streamInfo
    }

    /**
     * Uses setValue, so it must run on the main thread; streamHasEnded calls it from its
     * main-thread coroutine.
     */
    internal fun disableStreamShareButton() {
        navigationLiveData.value = Navigation.DisableShareButton
        isShareButtonCurrentlyEnabled = false
    }


    /**
     * Without a known stream id it only starts the trending load. Otherwise it reloads the stream,
     * posts a successful result to the mediator, logs a failure, and starts the trending load in
     * every case. The trending load is launched separately and is not awaited here.
     */
    internal suspend fun refreshCurrentStreamSync() {
        val id = streamId ?: run {
            loadTrendingStream()
            return
        }
        val streamResponse = repository.loadStreamById(id)
        if (streamResponse.isSuccess()) {
            streamResponse.getOrNull()?.let {
                streamInfoEmitter.postValue(it)
            }
        }
        streamResponse.errorResponseOrNull()?.let {
            Timber.e(it.originalError)
        }
        loadTrendingStream()
    }

    /**
     * Loads viewers for the given stream and posts them; loadViewers never throws, so a failure
     * posts an empty list.
     */
    internal suspend fun refreshViewersList(streamInfo: StreamInfo) {
        val viewers = loadViewers(streamInfo)
        _viewersListLiveData.postValue(viewers)
    }

    /**
     * Resumes at once if info is already present. Otherwise it observes forever until the first
     * non-null value, then removes the observer and resumes. observeForever must be called on the
     * main thread, and while it observes, the map side effects in init stay active.
     */
    suspend fun awaitStreamInfo(): StreamInfo =
            suspendCancellableCoroutine { continuation ->
                streamInfoLiveData.value?.let {
                    continuation.resume(it)
                } ?: streamInfoLiveData.observeForever(object : Observer<StreamInfo?> {
                    override fun onChanged(streamInfo: StreamInfo?) {
                        if (streamInfo != null) {
                            streamInfoLiveData.removeObserver(this)
                            continuation.resume(streamInfo)
                        }
                    }
                })
            }

    /**
     * Does nothing without loaded stream info. It waits 1500 ms, asks the server to rejoin, and
     * turns an error field or a failed validation into a failure. The result is used only for
     * logging.
     */
    internal suspend fun rejoinToNodeRoom() {
        val id = streamInfoLiveData.value?.id ?: return
        delay(1500)
        // Invalid or failed responses are turned into a failed result
        val response: Result<StreamResponse> = try {
            val streamResponse = api.rejoin(id)
            if (streamResponse.error != null) Result.failure(ErrorResponse(streamResponse.error))
            else if (!streamResponse.validate()) throw InvalidDataThrowable()
            else Result.success(streamResponse)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        response.errorResponseOrNull()?.let {
            Timber.e(it.originalError)
        }
    }

    /**
     * When the shouldShowRules preference is set (false by default), the rules screen is shown
     * first; otherwise creation goes straight on as if the rules had been accepted without being
     * shown.
     */
    fun allPermissionGranted() {
        if (StreamPrefs.sharedPreferences.getBoolean("shouldShowRules", false)) navigationLiveData.value = Navigation.Rules
        else rulesGranted(false)
    }

    /**
     * A side choice is ignored unless a versus battle is active.
     */
    fun chooseVersusSide(side: VersusInteractor.VersusUserSide) {
        if (versusInteractor.isVersusActive) {
            versusSideLiveData.value = side
        }
    }

    fun closeScreenWithReason(reason: StreamCloseReason) {
        navigationLiveData.postValue(Navigation.CloseWithReason(reason))
    }

    fun pauseStream() {
        // Pausing, resuming and leaving run off the main thread on BG, so their failures are
        // logged instead of thrown.
        viewModelScope.launch(BG) { pauseStreamSuspend() }
    }

    fun resumeStream() {
        viewModelScope.launch(BG + exceptionHandler) { resumeStreamSuspend() }
    }

    fun leaveStream() {
        // Without a known stream id there is nothing to leave, and the call does nothing.
        val id = streamId ?: return
        viewModelScope.launch(BG) { leaveStreamCoroutine(id, false) }
    }

    fun sendInvites(onSent: () -> Unit) {
        viewModelScope.launch(BG) { SendInvitesWork(this@LiveStreamViewModel, onSent).run() }
    }

    fun leaveLiveTalk() {
        viewModelScope.launch(BG) { leaveLiveTalkCoroutine() }
    }

    fun enableShareButtonIfNeed() {
        // Launched without BG, so this work starts on the main dispatcher of viewModelScope.
        viewModelScope.launch { EnableShareButtonIfNeedAction(this@LiveStreamViewModel).run() }
    }

    fun closeStream() {
        navigationLiveData.postValue(Navigation.CloseWithReason(StreamCloseReason.NO_REASON))
    }

    /**
     * Reads the free joins and coin balance, asks the checker for the join source and tracks the
     * click. The tracked value carries the join cost only for paid joins. Eligibility is then
     * checked again against the checker's required params. Example: with freeJoins 0, balance 50
     * and joinCost 100, canJoin is false and the purchase screen opens instead of a request.
     */
    fun connectToLiveTalk(trackEvent: String, trackCtx: String?) {
        viewModelScope.launch(BG) {
            val freeJoins = _liveTalkEmitter.value?.freeJoins ?: 0
            val balance = balanceRepository.optBalance().viewerCoins.toInt()
            val joinSource = liveTalkFeaturesChecker.checkJoinSource(
                    LTJoinForCheckParams(freeJoins, balance))
            val joinSourceData = joinSource.source
            val free = joinSourceData is LTJoinSource.Free
            trackingHelper.trackEventWithDataAndCtx(
                    trackEvent,
                    mapOf(
                            "free" to free,
                            "value" to if (!free) _liveTalkEmitter.value?.costToJoin else null,
                            "user_id" to currentLiveTalker.value?.user?.id,
                    ),
                    trackCtx
            )
            val requiredParams = liveTalkFeaturesChecker.requiredParams
            // With free joins left, the count is compared with the total free allowance; without
            // any, the balance must cover the join cost.
            val canJoin = if (freeJoins > 0) freeJoins <= requiredParams.totalFreeJoins
                    else balance >= requiredParams.joinCost
            if (!canJoin) {
                navigationLiveData.postValue(
                        Navigation.OpenLiveTalkEnoughJoins(
                                _liveTalkEmitter.value?.freeJoinsPerDay ?: 0))
                return@launch
            }

            val result = viewerActions.connectToLiveTalk()
            if (result.isSuccess()) {
                result.getOrNull()?.let {
                    liveTalkInteractor.liveTalkerQueueChanged(it)
                }
            }
            // The error text starts as the server's detail message, and a connection failure
            // replaces it with the no-connection string. A moderation block additionally opens the
            // block dialog, and a snackbar appears only when some text was found.
            result.errorResponseOrNull()?.let {
                var errorText: String? = null
                it.error?.let { err ->
                    errorText = err.detailMessage
                }
                if (it.originalError.isConnectionException()) {
                    errorText = getString(R.string.no_connection)
                }
                CommentModerationHandler.handleApiError(it, "live_talk_block")?.let {
                    onCommentModerationBlock(it)
                }
                errorText?.let { err ->
                    navigationLiveData.postValue(Navigation.ShowSnackbar(err))
                }
            }

        }
    }


    fun currentLiveTalkConfig(): StreamInfo.LiveTalkConfig? = _liveTalkEmitter.value

    fun currentStreamerDisqualifiedFromVersus() {
        versusInteractor.disqualificationFromVersus(streamer?.id ?: -1)
        navigationLiveData.value = Navigation.UpdateVersusUi(false)
    }

    fun currentUserId(): Long = dataHolder.currentUserId

    /**
     * True when the current user appears anywhere in the last known live talk queue.
     */
    fun currentUserInLiveTalk(): Boolean = liveTalkInteractor.lastLine.indexOfFirst {
        it.user.id == liveTalkInteractor.dataHolder.currentUserId
    } != -1

    fun currentUserIsStreamer() = dataHolder.currentUserIsAStreamer

    fun acceptLiveTalk(user: SimpleUser) {
        val id = streamId ?: return
        viewModelScope.launch(BG) { LiveTalkAcceptor(this@LiveStreamViewModel, id, user.id).accept() }
    }

    /**
     * The decline is tracked before the request, and the API result is not checked.
     */
    fun declineLiveTalk(requestUserId: Long) {
        streamId?.let {
            viewModelScope.launch(BG) {
                trackingHelper.trackClick(
                        "LiveStreamCreatorLiveTalkRequest_no", null)
                liveTalkApi.declineLiveTalk(it, requestUserId)
            }
        }
    }

    fun liveTalkAction() {
        // Without a live talk config there is nothing to act on, and the call does nothing.
        val config = _liveTalkEmitter.value ?: return
        viewModelScope.launch(BG) { liveTalkActionCoroutine(config) }
    }

    /**
     * Does nothing when there is no config. After the server call, the action receives the config
     * as it was before disabling, and only then is a copy with enabled false published, which
     * liveTalkFlow emits because enabled changed.
     */
    fun disableLiveTalks() {
        _liveTalkEmitter.value?.let {
            viewModelScope.launch(BG) {
                streamerActions.disableLiveTalks()
                withContext(Dispatchers.Main) {
                    DisableLiveTalksAction(this@LiveStreamViewModel, it).run()
                    _liveTalkEmitter.value = it.copy(enabled = false)
                }
            }
        }
    }

    /**
     * The end action runs on the main thread first. The delay then runs in parallel with the
     * finish request. On success it waits for the delay, marks the screen as left manually so
     * onCleared will not finish again, publishes the final info, and shows statistics or closes.
     * Failures go to handleErrorResponse.
     */
    fun finishStream(showStatic: Boolean) {
        Timber.d("finishStream() called with: showStatic = $showStatic")
        viewModelScope.launch(BG) {

            withContext(Dispatchers.Main) {
                FinishStreamEndAction(this@LiveStreamViewModel).run()
            }

            // Started with async so the delay and the finish request run at the same time; the
            // delay only holds back the success path.
            val delayJob = async { FinishStreamDelayAction().run() }
            val response = streamerActions.finishStream()
            val streamInfo = response.getOrNull()
            if (response.isSuccess() && streamInfo != null) {
                delayJob.await()
                userLeaveScreenManually = true
                streamInfoEmitter.postValue(streamInfo)
                if (showStatic) navigationLiveData.postValue(Navigation.Statistic)
                else closeStream()
            }

            response.errorResponseOrNull()?.let {
                handleErrorResponse(it)
            }
        }
    }

    /**
     * Runs on the shared IO context without the logging handler; followSource defaults to
     * "default".
     */
    fun followUser(streamerId: Long, follow: Boolean, followSource: String = "default") {
        viewModelScope.launch(IO) {
            followUserCoroutine(follow, streamerId, followSource)
        }
    }

    /**
     * Shows the joining state, fetches the next stream, and turns an error field or a failed
     * validation into a failure. Success hands the new id to setLiveStreamId, which drives the
     * actual load. Any failure is logged and the screen closes.
     */
    fun goToNextStream() {
        navigationLiveData.value = Navigation.States.JoiningStream
        viewModelScope.launch {
            val streamResponse: Result<StreamResponse> = try {
                val response = api.findNextStream().streamResponse
                if (response.error != null) Result.failure(ErrorResponse(response.error))
                else if (!response.validate()) throw InvalidDataThrowable()
                else Result.success(response)
            } catch (e: Throwable) {
                Result.failure(e)
            }
            val info: Result<StreamInfo> = if (streamResponse.isFailure()) Result.failure(streamResponse.errorResponse())
            else {
                val response = streamResponse.getOrNull()
                when {
                    response != null && response.validate() -> Result.success(response.toUi()!!)
                    response?.error != null -> Result.failure(streamResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
            if (info.isSuccess()) {
                info.getOrNull()?.let {
                    setLiveStreamId(it.id)
                }
            }
            info.errorResponseOrNull()?.let {
                AnalyticsLogger.log("goToNextStream")
                AnalyticsLogger.logException(it.originalError)
                closeStream()
            }
        }
    }

    /**
     * Every branch closes the screen. A moderation block found by the handler wins and uses its
     * title and subtitle separated by a blank line. Otherwise the error code decides: 1050 uses
     * the server detail message, 451 closes as BANNED, 499 as KICKED, and any other code is logged
     * and closes with no text. Example: code 451 without a moderation block gives
     * StreamCloseReason.BANNED.
     */
    fun handleErrorResponse(errorResponse: ErrorResponse) {
        val code = errorResponse.error?.code
        val tempError=CommentModerationHandler.handleApiError(errorResponse, "joinStream")
        if (tempError!= null){
            val text = "${tempError.title}\n\n${tempError.subtitle}"
            val reason = StreamCloseReason.Error(text, code, streamId)
            navigationLiveData.postValue(Navigation.CloseWithReason(reason))
        }else
        when (code) {
            1050 -> {
                val text = errorResponse.error?.detailMessage
                val reason = StreamCloseReason.Error(text, code, streamId)
                navigationLiveData.postValue(Navigation.CloseWithReason(reason))
            }
            451 -> closeScreenWithReason(StreamCloseReason.BANNED)
            499 -> closeScreenWithReason(StreamCloseReason.KICKED)
            else -> {
                Timber.e(errorResponse.originalError)
                val reason = StreamCloseReason.Error(null, code, streamId)
                navigationLiveData.postValue(Navigation.CloseWithReason(reason))
            }
        }
    }

    /**
     * Changes the win count on the current info object in place; no new value is emitted, so
     * observers only see the new count when they next read the object.
     */
    fun incrementWinCount() {
        streamInfoEmitter.value?.let {
            it.streamer.versusWins++
        }
    }

    internal val versusSideLiveData =
        versusInteractor.versusSideFlow

    /**
     * Prefers the id of the loaded info and falls back to the requested id, so a value is
     * available while the mediator is cleared during a stream switch.
     */
    val streamId: Long?
        get() = streamInfoLiveData.value?.id ?: streamIdLiveData.value

    /**
     * RIGHT resolves to the opponent's stream from the versus config; LEFT and NONE resolve to the
     * current stream. A missing id becomes -1; for example, RIGHT with no versus config returns
     * -1.
     */
    val streamIdBySide: Long
        get() {
            var streamId: Long? = -1L
            when (versusSideLiveData.value) {
                VersusInteractor.VersusUserSide.RIGHT -> streamId = versusInteractor.versusConfig?.streamId
                VersusInteractor.VersusUserSide.LEFT -> streamId = this.streamId
                VersusInteractor.VersusUserSide.NONE -> streamId = this.streamId
            }

            val sideStreamId = streamId ?: -1
            Timber.i("getStreamIdBySide::streamId = $sideStreamId")
            return sideStreamId

        }

    val streamer: LiveStreamUser?
        get() = streamInfoLiveData.value?.streamer

    fun getStreamerAsSimple(): SimpleUser? = streamInfoLiveData.value?.streamer?.user

    fun getVersusOpponentUser(): LiveStreamUser? = versusInteractor.rightStreamer

    /**
     * Reads the side directly from the versus flow: RIGHT gives the opponent, LEFT and NONE give
     * the current streamer.
     */
    fun getVersusStreamUserBySide(): LiveStreamUser? = when (versusInteractor.versusSideFlow.value) {
        VersusInteractor.VersusUserSide.LEFT -> streamer
        VersusInteractor.VersusUserSide.RIGHT -> getVersusOpponentUser()
        VersusInteractor.VersusUserSide.NONE -> streamer
    }

    fun isLiveTalkEnabled(): Boolean = _liveTalkEmitter.value?.enabled ?: false

    fun isVersusStarted(): Boolean = versusInteractor.isVersusActive ||
            versusInteractor.isVersusOpponentSearching

    /**
     * Loads trending streams on IO and publishes them on the main thread; an empty or failed
     * response publishes nothing and leaves the previous list in place.
     */
    fun loadTrendingStream() {
        viewModelScope.launch(IO) {
            val streamsResponse = repository.loadTrendingStreams(6, 0)
            streamsResponse.getOrNull()?.let {
                if (it.isNotEmpty()) {
                    withContext(Main) {
                        publishTrendingStreams(it)
                    }
                }
            }
        }
    }

    /**
     * Uses the stream's own viewer list outside a versus, and the active viewers of the stream on
     * the chosen side during one. Any throwable is logged and replaced by an empty result, so
     * callers never see an exception.
     */
    suspend fun loadViewers(streamInfo: StreamInfo): StreamViewersAndStatInfo = try {
        Timber.i("loadViewers isVersusStarted() = \$${isVersusStarted()}")

        if (!isVersusStarted()) repository.loadStreamViewers(streamInfo) else
            repository.loadActiveViewersByStreamId(streamIdBySide)

    } catch (t: Throwable) {
        AnalyticsLogger.log("loadViewers: $streamInfo")
        StreamViewersAndStatInfo(ArrayList(), null, emptyList())

    }

    fun muteUser(user: SimpleUser, toMute: Boolean) {
        // The info comment is shown once the mute call returns, and its result is not checked.
        viewModelScope.launch(BG) {
            streamerActions.muteUser(user.id, toMute)
            val message = if (toMute)
                Comment.InfoMessage(
                        getApplication<Application>()
                                .getString(R.string.stream_status_user_muted, user.name),
                        "\uD83D\uDD07"
                )
            else
                Comment.InfoMessage(
                        getApplication<Application>()
                                .getString(R.string.stream_status_user_unmuted, user.name),
                        "\uD83D\uDD0A"
                )
            commentsRepository.showInfoComment(message)

        }
    }

    fun banUser(user: SimpleUser, complaint: Complaint) {
        viewModelScope.launch(BG) {
            BanUserAction(this@LiveStreamViewModel, user, complaint).run()
        }
    }

    /**
     * If the user did not leave deliberately, the streamer finishes the stream or the viewer
     * leaves it. GlobalScope is used because viewModelScope is already cancelled once onCleared
     * runs. Ping children are then cancelled, the "LiveStream" Koin scope is closed if it exists,
     * and a close request is enqueued with the stream id, or -1 when there is none.
     */
    override fun onCleared() {
        val streamId = streamId ?: -1L
        Timber.w(
                "onCleared() called userLeaveScreenManually $userLeaveScreenManually " +
                        "$streamId currentUserIsStreamer() ${currentUserIsStreamer()}"
        )
        if (!userLeaveScreenManually) {
            GlobalScope.launch(BG) {
                if (currentUserIsStreamer()) {
                    streamerActions.finishStream()
                } else this@LiveStreamViewModel.streamId?.let {
                    viewerActions.leaveStream(it)
                }
            }
        }
        PingJob.cancelChildren()
        GlobalContext.get().getScopeOrNull("LiveStream")?.close()

        api.closeStream(streamId).enqueue(TrackingRequestCallback)
        super.onCleared()
    }
    /**
     * Choosing one's own comment opens nothing.
     */
    fun onCommentChoose(comment: Comment) {
        if (comment.getAuthor()?.id != currentUserId())
            navigationLiveData.postValue(Navigation.OpenCommentOptions(comment))
    }

    /**
     * Only viewers get the block UI. Both values are set in sequence with setValue, so active
     * observers receive the dialog and then the block state, while an observer that becomes active
     * later sees only the block state.
     */
    fun onCommentModerationBlock(commentModerationBlockInfo: CommentModerationBlockInfo) {
        if (!currentUserIsStreamer()) {
            viewModelScope.launch(Main) {
                commentModerationLiveData.value = CommentModeration.ShowViewerCommentModerationBlockInfoDialog(commentModerationBlockInfo)
                commentModerationLiveData.value = CommentModeration.CommentModerationBlockUI
            }
        }
    }
    fun openQuitVersusDialog() {
        navigationLiveData.value = Navigation.ConfirmationFinishVersus
    }

    /**
     * Picture-in-picture replaces closing only when it is available and the pipInsteadOfClose
     * preference allows it (true by default).
     */
    fun pictureInPictureInsteadOfClose(): Boolean =
            pipAvailable() && StreamPrefs.sharedPreferences.getBoolean("pipInsteadOfClose", true)

    /**
     * Unavailable below Android O, or while the bridge reports billing in progress; otherwise it
     * depends on the device's picture-in-picture system feature.
     */
    fun pipAvailable(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        } else if (bridge.billingProcessing()) {
            return false
        } else {
            return getApplication<Application>().packageManager
                    .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        }
    }
    /**
     * The report is sent first. The streamer then sees a deleted-comment notice, while viewers see
     * a reported notice naming the author, or an empty name when the author is missing.
     */
    fun reportComment(comment: Comment, complaint: Complaint) {
        commentsRepository.reportComment(comment, complaint)
        viewModelScope.launch {
            if (currentUserIsStreamer()) {
                val message = Comment.InfoMessage(
                        getString(R.string.stream_status_comment_deleted),
                        "\uD83D\uDDD1\uFE0F"
                )
                commentsRepository.showInfoComment(message)
            } else {
                val message = Comment.InfoMessage(
                        getApplication<Application>().getString(
                                R.string.stream_status_user_comment_reported,
                                comment.getAuthor()?.user?.name.orEmpty()
                        ),
                        "❌"
                )
                commentsRepository.showInfoComment(message)
            }
        }
    }

    /**
     * A null id does nothing. Outside an active versus the screen closes with REPORTED at once,
     * before the request. The request runs in GlobalScope so it continues after the screen closes,
     * and success posts an info comment naming the streamer.
     */
    fun reportStream(complaint: Complaint, id: Long?) {
        val _streamId = id ?: return
        if (!versusInteractor.isVersusActive)
        navigationLiveData.postValue(Navigation.CloseWithReason(StreamCloseReason.REPORTED))
        GlobalScope.launch(BG) {
            val response = viewerActions.reportStream(_streamId, complaint)
            val res = response.getOrNull()
            if (response.isSuccess() && res != null) {

                getStreamerAsSimple()?.let {
                    getApplication<Application>().run {
                        val message = Comment.InfoMessage(
                                getString(R.string.stream_status_user_repoted, it.name),
                                "❌"
                        )
                        commentsRepository.showInfoComment(message)
                    }
                }
            }
            response.errorResponseOrNull()?.let {
                AnalyticsLogger.log("reportStream")
                AnalyticsLogger.logException(it.originalError)
            }
        }
    }

    /**
     * Shows the creating state at once on the main thread, then runs the creation work on BG.
     */
    fun rulesGranted(rulesJustShowed: Boolean) {
        navigationLiveData.value = Navigation.States.CreatingStream
        viewModelScope.launch(BG) {
            RulesGrantedWork(rulesJustShowed, this@LiveStreamViewModel).run()
        }
    }

    fun sendMessage(text: String, userId: Long) {
        commentsRepository.sendNewComment(text, userId)
    }

    /**
     * The match event is published before the like request is sent.
     */
    fun sendStreamerLike(gifter: SimpleUser, from: LikeFrom) {
        _matchEvent.value = gifter
        viewModelScope.launch(BG) {
            streamerActions.sendLike(gifter.id, from)
        }
    }

    /**
     * Re-entering the same non-null id returns early and keeps comments and state. Otherwise
     * comments, the live talk queue and talker, the live talk config and the stream info are all
     * cleared, and versus stops immediately. A null id leads to the permission check, and a new id
     * counts a session stream and triggers the mediator. Uses setValue, so it must run on the main
     * thread.
     */
    fun setLiveStreamId(id: Long?) {
        if (id != null && streamIdLiveData.value == id) {
            Timber.i("Reenter to the same stream, skip it")
            return
        } else {
            commentsRepository.commentsLiveData.value = emptyList()
        }
        liveTalkInteractor._currentTalker.value = null
        liveTalkInteractor.liveTalkerQueueChanged(emptyList())

        _liveTalkEmitter.value = null
        streamInfoEmitter.value = null
        versusInteractor.stopImmediate()

        if (id == null) {
            navigationLiveData.value = Navigation.CheckPermissions
        } else {
            if (streamIdLiveData.value != id) {
                StreamPrefs.sessionStreams++
                navigationLiveData.value = Navigation.States.JoiningStream
                streamIdLiveData.value = id
            }
        }
    }

    /**
     * Tapping one's own profile does nothing. Without a page name the caller is chosen by role;
     * for example, a viewer with no page name produces "pageview_LiveStreamViewer" for both
     * tracking and navigation.
     */
    fun showProfile(user: SimpleUser, pageName: String? = null, fromDeeplink: Boolean = false) {
        if (user.id == dataHolder.currentUserId) return
        val caller = pageName
                ?: if (currentUserIsStreamer()) "LiveStreamCreator" else "LiveStreamViewer"
        val streamId = streamId ?: -1L
        trackingHelper.trackClickWithIds(
                "openProfile", streamId, user.id, "pageview_$caller")
        navigationLiveData.postValue(Navigation.OpenProfile(user, "pageview_$caller", fromDeeplink))
    }

    /**
     * Complaints are loaded in the background, and the callback is passed on with the report
     * screen so that screen can deliver the chosen complaint.
     */
    fun showReport(user: SimpleUser, toStream: Boolean, callback: (Complaint) -> Unit) {
        viewModelScope.launch(BG) {
            val complaints = complaintsRepository.loadComplaintsForStream(
                    user.id, Complaint.ComplaintPlace.PLACE_STREAM
            )
            navigationLiveData.postValue(Navigation.ShowReportScreen(user, complaints, toStream, callback))
        }

    }
    fun showSystemComment(comment: Comment.SystemMessage) {
        commentsRepository.showSystemComment(comment)
    }

    /**
     * Refreshes viewers only if info is loaded, runs the viewers screen work on the main
     * dispatcher, and tracks the current viewer count, which is 0 when no statistics exist.
     */
    fun showViewers(pageView: String) {
        streamInfoLiveData.value?.let {
            viewModelScope.launch(BG) {
                refreshViewersList(it)
            }
        }

        viewModelScope.launch {
            ShowViewersWork(this@LiveStreamViewModel).run()
        }
        val viewers = streamStatisticLiveData.value?.viewers ?: 0
        trackingHelper.trackClickWithData("${pageView}_viewers", mapOf("viewers" to viewers))
    }

    /**
     * Tracks only while the versus state is a round start; the type is -1 when that round has no
     * one-click gift.
     */
    fun trackOneClickGiftClicked() {
        val versusState = versusInteractor.versusStateFlow?.value
        if (versusState is VersusEvent.RoundStart) {
            trackingHelper.trackService.trackEvent(
                    "click_StreamSendQuickVersus",
                    mapOf(
                            "stream_id" to versusState.versusId,
                            "type" to (versusState.oneClickGift?.id ?: -1)).toJson()
            ).enqueue(TrackingRequestCallback)
        }
    }

    /**
     * Removes every queue entry for the user and republishes the shortened queue.
     */
    fun userLeaveFromTalk(userId: Long) {
        liveTalkInteractor.lastLine = liveTalkInteractor.lastLine.filterNot {
            it.user.id == userId
        }
        liveTalkInteractor.liveTalkerQueueChanged(liveTalkInteractor.lastLine)
    }

    fun skipLiveTalker(userId: Long) {
        viewModelScope.launch(BG + exceptionHandler) {
            streamerActions.skipLiveTalker(userId)
        }
    }

    /**
     * Live talks are disabled first, and that call launches its own coroutine. After tracking and
     * the searching notice, it stops if there is no stream id. Success switches the versus UI on
     * from the main thread, and failures are only logged.
     */
    fun startVersusBattle() {
        viewModelScope.launch(BG + exceptionHandler) {
            disableLiveTalks()
            trackingHelper.trackVersusStartClicked("Instant_battle")
            showSystemComment(Comment.SystemMessage(getString(R.string.versus_comment_start_searching_versus), null, null))
            val id = streamId ?: return@launch
            val result: Result<String> = versusInteractor.startVersusBattle(id)
            if (result.isSuccess()) {
                result.getOrNull()?.let {
                    Timber.i("startVersusBattle response has been successful")
                    withContext(Main) {
                        navigationLiveData.value = Navigation.UpdateVersusUi(true)
                    }
                }
            }
            result.errorResponseOrNull()?.let { AnalyticsLogger.logException(it.originalError) }
        }
    }

    /**
     * The local stop and quit calls run before the server request, whatever its result. Only a
     * successful response switches the versus UI off, and a missing stream id ends the work right
     * after tracking.
     */
    fun stopVersusBattle() {
        viewModelScope.launch(BG + exceptionHandler) {
            trackingHelper.trackEventWithDataAndCtx("click_LiveStreamCreatorDialogVersus_leave", emptyMap(), null)
            val id = streamId
            Timber.w("stopVersusBattle() streamId = $id")
            if (id == null) {
                return@launch
            }
            Timber.d("stopVersus() called")
            versusInteractor.stopVersusInternal()
            versusInteractor.quitFromVersus()
            val result: Result<String> = versusInteractor.stopVersusBattle(id)
            if (result.isSuccess()) {
                result.getOrNull()?.let {
                    Timber.i("stopVersusBattle response has been successful")
                    withContext(Main) {
                        navigationLiveData.value = Navigation.UpdateVersusUi(false)
                    }
                }
            }
            result.errorResponseOrNull()?.let { AnalyticsLogger.logException(it.originalError) }
        }
    }

    // Ends the stream, refreshes stream data and settings in the background, then shows the statistics.
    fun streamHasEnded() {
        // Runs on the main dispatcher, so navigation values are set directly. The refresh and the
        // settings reload run one after the other on BG before statistics are shown and sharing is
        // disabled.
        viewModelScope.launch(exceptionHandler) {
            navigationLiveData.value = Navigation.States.EndStream
            withContext(BG) {
                refreshCurrentStreamSync()
            }
            withContext(BG) {
                bridge.refreshAllNeededSettings()
            }
            navigationLiveData.value = Navigation.Statistic
            disableStreamShareButton()
        }
    }

    /**
     * Does nothing without an extension price. Too few coins open the purchase screen with the
     * extension source; for example, 30 coins against a price of 50. A response body that does not
     * parse as an error object counts as success, and the body is closed in every case. Failures
     * are logged and shown as a snackbar, falling back to the general error text.
     */
    private suspend fun tryExtendLiveTalk() {
        val viewerCoins = balanceRepository.optBalance().viewerCoins
        val price = currentLiveTalkConfig()?.extensionConfig?.price ?: return
        if (viewerCoins < price) {
            val freeJoinsPerDay = _liveTalkEmitter.value?.freeJoinsPerDay ?: 0
            navigationLiveData.postValue(Navigation.OpenLiveTalkEnoughJoins(freeJoinsPerDay, StreamBundleSource.LIVE_TALK_EXTEND))
            return
        }
        val streamId = streamId ?: run {
            Timber.i("extendLiveTalk streamId null")
            return
        }
        trackingHelper.trackClick("LiveStreamViewerTalksExtend", null)
        val result = try {
            val body = liveTalkApi.extendLiveTalk(streamId)
            try {
                val json = body.string()
                // A body that parses into an error object counts as a failure
                val response = try {
                    GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }
                if (response?.error != null) Result.failure(response) else Result.success(json)
            } catch (e: Throwable) {
                Result.failure(e)
            } finally {
                body.close()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        result.errorResponseOrNull()?.let { error ->
            Timber.i("extendLiveTalk with streamId = $streamId error = $error")
            AnalyticsLogger.logException(error.originalError)
            navigationLiveData.postValue(Navigation.ShowSnackbar(error.error?.message ?: getString(R.string.general_error)))
        }
    }

    /**
     * Diff identity is the user id and no payload is given, so a moved gifter keeps its identity
     * in the list.
     */
    data class TopGifterWrapper(
            val user: LiveStreamUser,
            val position: Int
    ) : DiffComparable {
        override fun payload(oldItem: Any): Any? {
            return null
        }

        override fun id(): Long {
            return user.id
        }
    }

    /**
     * Identity is the slot position, so an empty slot at the same position counts as the same item
     * across updates.
     */
    data class TopGifterEmpty(val position: Int) : DiffComparable {
        override fun payload(oldItem: Any): Any? {
            return null
        }

        override fun id(): Long {
            return position.toLong()
        }
    }
}
