/*
 * Runs a live battle between the current streamer and one opponent. Start and stop calls toggle
 * the opponent search, versusFound takes in the server's battle config, and each state change goes
 * out as a VersusEvent on the shared eventsSource flow. The left side is the current stream user
 * from dataHolder and the right side is the config's streamer, so winner checks compare an id
 * against those two. Coroutines in one scope and CountDownTimer callbacks share mutable fields
 * such as isVersusActive, versusWinner and roundWinners. Round timing runs as children of
 * versusCancelJob, so a new battle or a disqualification can stop it without cancelling the scope.
 */
package com.peltaza.app.feature.streams.versus

import android.os.CountDownTimer
import com.peltaza.app.BuildConfig
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.data.StreamDataHolder
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.remote.VersusBattleApi
import com.peltaza.app.feature.streams.versus.data.VersusConfig
import com.peltaza.app.gifts.data.GiftsRepository
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@Suppress(
    "FunctionName",
    "PrivatePropertyName",
    "ControlFlowWithEmptyBody",
    "CanSealedSubClassBeObject",
    "SuspendFunctionOnCoroutineScope",
)
class VersusInteractor(
    internal val api: VersusBattleApi,
    internal val giftsRepository: GiftsRepository,
    internal val dataHolder: StreamDataHolder,
) {

    /**
     * Set true only in versusWasFound, after stopVersusInternal has cleared it; set false again by
     * stopVersusInternal and quitFromVersus.
     */
    var isVersusActive = false
        private set

    var versusConfig: VersusConfig? = null
        private set

    /**
     * Set true by a successful start request and false by a successful stop request, by a found
     * battle or by quitFromVersus.
     */
    var isVersusOpponentSearching = false
        private set

    /**
     * Assigned by the coroutine in init, so it stays null until that coroutine has run and a
     * StartVersus or Quit has been emitted.
     */
    internal var versusStateFlow: StateFlow<VersusEvent>? = null

    internal val versusSideFlow = MutableStateFlow(VersusUserSide.NONE)

    /**
     * Late collectors get the last 10 events. SUSPEND makes emit wait rather than drop an event
     * when a subscriber lags. quitFromVersus clears this replay.
     */
    val eventsSource = MutableSharedFlow<VersusEvent>(
        replay = 10,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    /**
     * True when a new config arrives while the previous battle's winner is still cached.
     */
    var isRematch = false

    /**
     * Starts from the stored pref, or 0 if it is missing, and is replaced by each config's
     * coolDownDelay. A disqualification waits this many ms before quitting.
     */
    internal var coolDownTimerTs =
        StreamPrefs.sharedPreferences.getLong("versusCoolDownDelay", 0L)
    private val versusRematchTimeout =
        StreamPrefs.sharedPreferences.getLong("versusRematchTimeout", 0L)

    /**
     * A context with a SupervisorJob parent, so one failing round coroutine doesn't cancel its
     * siblings. cancelChildren stops the rounds while scope stays alive.
     */
    internal val versusCancelJob = SupervisorJob() + Dispatchers.IO
    internal var scope = CoroutineScope(Dispatchers.Default)

    /**
     * Cancellation cause passed when a disqualification stops the rounds timer.
     */
    internal val ignoreAtCompletion = "ignore"
    internal var versusWinner: VersusWinner? = null
    /**
     * One winner id per round in config order; a disqualification removes the loser's entries.
     */
    internal val roundWinners = mutableListOf<Long>()
    internal var isRoundTimerUp = false
    /**
     * tryShowRematchDeclineInApp checks this against INIT_STATE, 2 and REQUEST_CANCEL;
     * quitFromVersus resets it to INIT_STATE.
     */
    internal var versusRematchState = INIT_STATE
    internal var localRoundCounter = 0
    internal var rematchCountdownTimer: CountDownTimer? = null
    internal val roundEndShowDelay = 2000L

    val rightStreamer: LiveStreamUser?
        get() = versusConfig?.streamer

    /**
     * The suspending stateIn waits for the first StartVersus or Quit before returning, so it runs
     * in its own coroutine instead of blocking construction.
     */
    init {
        scope.launch(IO) {
            versusStateFlow = versusEventFilter(eventsSource).stateIn(scope)
        }

    }

    /**
     * Order matters here. The config and its cooldown are stored, running rounds are cancelled,
     * then the battle is marked active. The winner still cached from the last battle decides
     * isRematch, and its result is announced before StartVersus.
     */
    private suspend fun versusWasFound(versusConfig: VersusConfig) {
        this.versusConfig = versusConfig
        val versusId = versusConfig.versusId
        Timber.i("versusId = $versusId, versusConfig = $versusConfig")
        coolDownTimerTs = versusConfig.coolDownDelay
        stopVersusInternal()
        isVersusActive = true
        isRematch = (versusWinner != null)
        if (isRematch) {
            notifyVersusResultSystemMessage(versusWinner)
        }
        Timber.i("versusWasFound::versusConfig = $versusConfig")
        val streamChannel = versusConfig.streamChannel
        eventsSource.emit(VersusEvent.StartVersus(streamChannel, versusConfig))
        isVersusOpponentSearching = false

        // Rebuilt from the config on every found battle, so stale winners from a previous battle
        // don't carry over.
        roundWinners.clear()
        val roundEndTs = versusConfig.rounds
        val totalRounds = roundEndTs.size
        roundWinners.addAll(roundEndTs.map { it.winnerId })
        // The last argument uses integer division, so 5 rounds and 4 rounds both give 2.
        launchRoundsTimer(versusConfig, roundEndTs, totalRounds / 2)
    }

    /**
     * With a null winner every value falls back to zero, so the holder built from id 0 marks
     * neither side as winner unless a streamer id is 0.
     */
    internal suspend fun notifyVersusResultSystemMessage(versusWinner: VersusWinner?) {
        Timber.i("called notifyVersusResultSystemMessage() with versusWinner = $versusWinner")
        val coinsCount = versusWinner?.winnerId ?: 0L
        val diamondsCount = versusWinner?.diamondsCount ?: 0
        val fromDisqualification = (versusWinner?.fromDisqualification ?: false)
        eventsSource.emit(
            VersusEvent.DiamondsEarnedEvent(
                winnerHolder = createWinnerHolder(coinsCount),
                winner = versusWinner?.winner,
                count = diamondsCount,
                fromDisqualification = fromDisqualification,
                isRematch = isRematch
            )
        )
    }

    /**
     * Returns at once; the state change and the StartVersus event happen later on IO.
     */
    fun versusFound(versusConfig: VersusConfig) {
        Timber.d("versusFound() called with: versusConfig = $versusConfig")
        scope.launch(Dispatchers.IO) { versusWasFound(versusConfig) }
    }

    /**
     * Reads the body as text. It is a failure only if the text parses as an ErrorResponse with a
     * non-null error; text that doesn't parse counts as success. The body is closed in finally
     * whether or not reading succeeds.
     */
    suspend fun startVersusBattle(streamId: Long): Result<String> {
        val result: Result<String> = try {
            val body = api.handleVersusBattle(streamId, status = 1)
            try {
                val responseText = body.string()
                val errorResponse = try {
                    GsonProvider.gson.fromJson(responseText, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }
                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(responseText)
                }
            } catch (e: Throwable) {
                Result.failure(e)
            } finally {
                body.close()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (result.isSuccess()) {
            result.getOrNull()?.let {
                isVersusOpponentSearching = true
            }
        }
        return result
    }

    /**
     * Same parsing as startVersusBattle with status 0. The searching flag is cleared only on
     * success and stays as it was on failure.
     */
    suspend fun stopVersusBattle(streamId: Long): Result<String> {
        val result: Result<String> = try {
            val body = api.handleVersusBattle(streamId, status = 0)
            try {
                val responseText = body.string()
                val errorResponse = try {
                    GsonProvider.gson.fromJson(responseText, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }
                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(responseText)
                }
            } catch (e: Throwable) {
                Result.failure(e)
            } finally {
                body.close()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (result.isSuccess()) {
            result.getOrNull()?.let {
                isVersusOpponentSearching = false
            }
        }
        return result
    }

    /**
     * The dialog event is emitted on the caller's context, then the switch to Main makes the
     * CountDownTimer get created and started on the main thread.
     */
    suspend fun handleRematch() {
        eventsSource.emit(VersusEvent.OpenRematchDialog)
        withContext(Main) {
            handleRematchOnMain()
        }
    }

    private fun handleRematchOnMain() {
        startRematchTimer()
    }

    private fun startRematchTimer() {
        // The pref is in ms (fromServerTime); a missing pref gives 0 ms, so onFinish follows almost at once.
        val delayMillis = versusRematchTimeout
        AnalyticsLogger.log("REMATCH_initRematchTimer --> ${delayMillis / 1000L}")

        // Reuses a pending timer. CountDownTimer.start restarts it from the full duration.
        // onFinish clears the field, so the next call builds a new timer.
        val timer = if (rematchCountdownTimer != null) {
            rematchCountdownTimer!!
        } else {
            val countDownIntervalMillis = 1000
            object : CountDownTimer(delayMillis, countDownIntervalMillis.toLong()) {
                override fun onTick(millisUntilFinished: Long) {
                    // Only the end of the countdown is handled.
                }

                /**
                 * The field is nulled first so a later rematch builds a fresh timer; the toast
                 * check then runs off the main thread.
                 */
                override fun onFinish() {
                    rematchCountdownTimer?.cancel()
                    rematchCountdownTimer = null
                    scope.launch(IO) {
                        tryShowRematchDeclineInApp()
                    }
                }
            }.also {
                rematchCountdownTimer = it
            }
        }
        timer.start()
    }

    /**
     * Emits only in state 1 or 2 and only when the opponent's user is known. Once
     * sendVersusRematchDecline has set REQUEST_CANCEL (3), nothing is shown.
     */
    internal suspend fun tryShowRematchDeclineInApp() {
        when (versusRematchState) {
            INIT_STATE, 2 -> {
                rightStreamer?.user?.let {
                    eventsSource.emit(VersusEvent.ShowRematchDeclineToast(it))
                }
            }
        }
    }

    /**
     * The !! turns a missing resultResponse or diamonds value into a failure inside runCatching. A
     * failure is only logged, so no winner is cached and no rematch flow starts. On success the
     * diamonds are cached as a non-disqualification result before the rematch dialog opens.
     */
    private suspend fun notifyServerOfFinish(winnerId: Long) {
        runCatching {
            api.finishVersus(dataHolder.currentStreamId).resultResponse?.diamonds!!
        }.onFailure {
            AnalyticsLogger.logException(it)
        }.onSuccess { diamonds ->
            cacheVersusWinner(winnerId, false, diamonds)
            handleRematch()
        }
    }

    /**
     * isRoundTimerUp is cleared before the launch. invokeImmediately runs the handler at once if
     * the job is already done, and onCancelling = false waits for full completion.
     */
    @OptIn(InternalCoroutinesApi::class)
    private suspend fun launchRoundsTimer(
        versusConfig: VersusConfig,
        roundEndTs: List<VersusConfig.RoundInfo>,
        totalCoinsToWin: Int
    ) {
        Timber.d("launchRoundsTimer() called with: roundEndTs = $roundEndTs")

        isRoundTimerUp = false
        scope.launch(versusCancelJob) {
            runRoundsTimer(this@VersusInteractor, versusConfig, roundEndTs, totalCoinsToWin)
        }.invokeOnCompletion(
            onCancelling = false,
            invokeImmediately = true,
            handler = roundsTimerCompletion()
        )
    }

    /**
     * Compares the id with both sides. Example: left 10, right 20 and winnerId 20 give leftWin
     * false and rightWin true; 0 or any other id gives both false.
     */
    internal fun createWinnerHolder(winnerId: Long): WinnerHolder {
        return WinnerHolder(
            winnerId = winnerId,
            leftWin = (leftStreamerId() == winnerId),
            rightWin = (rightStreamerId() == winnerId)
        )
    }

    /**
     * Only battle start and quit events reach versusStateFlow.
     */
    private fun versusEventFilter(sourceFlow: SharedFlow<VersusEvent>) = sourceFlow
        .filter { it is VersusEvent.StartVersus || it is VersusEvent.Quit }

    /**
     * Arguments map by position: showDiamonds becomes fromDisqualification and buttonsDisplayed
     * becomes diamondsCount. The right side is matched first, so if both ids are equal the right
     * user is picked; an unknown id leaves winner null.
     */
    internal fun cacheVersusWinner(
        coinsStreamerId: Long,
        showDiamonds: Boolean,
        buttonsDisplayed: Int
    ) {
        val rightStreamer = rightStreamer
        val leftStreamer = dataHolder._currentStreamInfo.value?.streamer
        val streamer = when (coinsStreamerId) {
            rightStreamerId() -> rightStreamer
            leftStreamerId() -> leftStreamer
            else -> null
        }
        val versusWinner = VersusWinner(
            winnerId = coinsStreamerId,
            winner = streamer,
            diamondsCount = buttonsDisplayed,
            fromDisqualification = showDiamonds,
            noWinner = coinsStreamerId == 0L
        )
        this.versusWinner = versusWinner
    }

    /**
     * Logs the cause, which is the "ignore" CancellationException when a disqualification stopped
     * the rounds.
     */
    private fun roundsTimerCompletion(): (cause: Throwable?) -> Unit {
        return {
            Timber.w("roundsTimerCompletion. Cause = $it")
        }
    }

    /**
     * Ids that belong to neither side are ignored, and so are calls made while results are already
     * showing. Both ids are read before the launch.
     */
    fun disqualificationFromVersus(uid: Long) {
        val rightStreamerId = rightStreamerId()
        val leftStreamerId = leftStreamerId()
        if (rightStreamerId != uid && uid != leftStreamerId) {
            Timber.w("onUserLeave but uid $uid is not versus uid $rightStreamerId and not current user id $leftStreamerId")
            return
        }
        if (isRoundTimerUp) {
            Timber.w("onUserLeave wee are showing result already.")
            return
        }
        Timber.d("userLeaveFromVersus() called")
        // After a 5 s grace period the leave counts only if results still aren't showing; the
        // rounds timer is then cancelled with the ignore cause.
        scope.launch {
            delay(5000L)
            if (isRoundTimerUp) {
                Timber.w("onUserLeave: After 5 seconds are showing result already.")
                return@launch
            }
            versusCancelJob.cancelChildren(CancellationException(ignoreAtCompletion))
            val channel = versusConfig?.streamChannel
            channel?.let {
                eventsSource.emit(VersusEvent.LeaveChannel(it))
            }
            // If the leaving uid is the left one, the current user is disqualified and the right
            // side wins. The server is told only when the opponent left and the current user is a
            // streamer.
            val currentUserDisqualified = (uid == leftStreamerId)
            val streamerId: Long
            Timber.i("round winners = $roundWinners")
            if (currentUserDisqualified) {
                streamerId = rightStreamerId
                roundWinners.removeAll { it == leftStreamerId }
            } else {
                streamerId = leftStreamerId
                roundWinners.removeAll { it == rightStreamerId }
                if (dataHolder.currentUserIsAStreamer) {
                    notifyServerOfDisqualification(this@VersusInteractor)
                }
            }
            eventsSource.emit(VersusEvent.Disqualification(currentUserDisqualified))
            Timber.i("disqualificationFromVersus winnerId = $streamerId")
            eventsSource.emit(VersusEvent.ShowVersusResults(createWinnerHolder(streamerId)))
            // Results stay up for coolDownTimerTs ms before the reset; delay returns at once for 0
            // or less.
            delay(coolDownTimerTs)
            quitFromVersus()
        }
    }

    /**
     * LeaveChannel and Quit are emitted before the replay cache is cleared, so late collectors
     * don't replay the old battle. versusWinner and roundWinners are not reset here, so the next
     * versusWasFound still sees the cached winner.
     */
    fun quitFromVersus() {
        Timber.d("quitFromVersus() called")
        scope.launch(IO) {
            versusConfig?.streamChannel?.let {
                eventsSource.emit(VersusEvent.LeaveChannel(it))
            }
            eventsSource.emit(VersusEvent.Quit)
            Timber.w("resetVersusData()")
            eventsSource.resetReplayCache()
            isVersusOpponentSearching = false
            isVersusActive = false
            versusRematchState = INIT_STATE
            localRoundCounter = 0
            versusConfig = null
            versusSideFlow.emit(VersusUserSide.NONE)
        }
    }

    /**
     * Cancels only the round coroutines; config, winners and flags other than isVersusActive stay.
     */
    internal fun stopVersusInternal() {
        Timber.d("stopVersusInternal() called")
        isVersusActive = false
        versusCancelJob.cancelChildren()
    }

    /**
     * The countdown is stopped and REQUEST_CANCEL set before the request, so a timer finishing now
     * emits no decline toast. Without a config, -1 is sent as the id.
     */
    fun sendVersusRematchDecline() {
        rematchCountdownTimer?.cancel()
        versusRematchState = REQUEST_CANCEL
        val versusId = versusConfig?.versusId ?: -1L
        Timber.i("versusId = $versusId, versusConfig = $versusConfig")
        scope.launch(IO) {
            val result: Result<String> = try {
                val body = api.sendVersusRematchDecline(versusId)
                try {
                    val responseText = body.string()
                    val errorResponse = try {
                        GsonProvider.gson.fromJson(responseText, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (errorResponse?.error != null) {
                        Result.failure(errorResponse)
                    } else {
                        Result.success(responseText)
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                } finally {
                    body.close()
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
            if (result.isSuccess()) {
                result.getOrNull()?.let {
                    AnalyticsLogger.log("User with ${leftStreamerId()} send decline versus rematch to ${rightStreamerId()}")
                }
            }
            result.errorResponseOrNull()?.let {
                AnalyticsLogger.logException(it.originalError)
            }
        }
    }

    /**
     * Id of the local side, read from dataHolder on every call.
     */
    fun leftStreamerId() = dataHolder.currentStreamUserId

    /**
     * -1 when no config is present, so it never matches a real id.
     */
    fun rightStreamerId(): Long {
        return rightStreamer?.id ?: -1L
    }

    /**
     * A winnerId of 0 is what cacheVersusWinner treats as no winner.
     */
    class VersusWinner(
        val winnerId: Long,
        val winner: LiveStreamUser?,
        val diamondsCount: Int,
        val fromDisqualification: Boolean,
        noWinner: Boolean
    )

    enum class VersusUserSide { LEFT, RIGHT, NONE }

    /**
     * State 2 has no constant but is still checked in tryShowRematchDeclineInApp.
     */
    private companion object {
        const val INIT_STATE = 1
        const val REQUEST_CANCEL = 3
    }

    /**
     * The instance is stored in rematchCountdownTimer, so sendVersusRematchDecline can cancel it.
     * On finish it closes the dialog and sends a decline.
     */
    inner class RematchCountdownTimer(millis: Long) : CountDownTimer(millis, 1000L) {
        override fun onFinish() {
            Timber.i("Rematch countdown finish")
            scope.launch {
                eventsSource.emit(VersusEvent.CloseRematchDialog)
                sendVersusRematchDecline()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            Timber.i("Rematch countdown running = ${TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)}")
        }
    }

    /**
     * Each pair becomes one event. Any id other than the left one is reported as the right side.
     */
    fun diamondsUpdated(info: List<Pair<Long /*streamerId*/, Int /*Diamond Count*/>>) {
        scope.launch {
            info.forEach { (streamerId, diamonds) ->
                val event = VersusEvent.DiamondsUpdated(streamerId == leftStreamerId(), diamonds)
                eventsSource.emit(event)
            }
        }
    }

    /**
     * Uses the same pref timeout as startRematchTimer, but here expiry closes the dialog and sends
     * a decline instead of showing a toast.
     */
    fun startRematchCountdown() {
        rematchCountdownTimer = RematchCountdownTimer(versusRematchTimeout).start()
    }

    /**
     * The winner id is used only to cache the result after the server reports diamonds.
     */
    suspend fun onRoundsTimerFinished(winnerId: Long) {
        notifyServerOfFinish(winnerId)
    }

    private class EventFilterFlow(private val source: Flow<VersusEvent>) : Flow<VersusEvent> {
        override suspend fun collect(collector: FlowCollector<VersusEvent>) {
            source.collect(FilterCollector(collector))
        }
    

        private class FilterCollector(private val downstream: FlowCollector<VersusEvent>) : FlowCollector<VersusEvent> {
            override suspend fun emit(value: VersusEvent) {
                // Diamond updates are not passed downstream
                if (value !is VersusEvent.DiamondsUpdated) downstream.emit(value)
            }
        }
    }

    private class LeftStreamerMatch(private val leftStreamerId: Long) : (Any?) -> Boolean {
        override fun invoke(value: Any?) = (value as Number).toLong() == leftStreamerId
    }

    private class RightStreamerMatch(private val rightStreamerId: Long) : (Any?) -> Boolean {
        override fun invoke(value: Any?) = (value as Number).toLong() == rightStreamerId
    }
}
