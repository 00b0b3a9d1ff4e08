/*
 * Runs a live-connect matching screen. On creation it starts listening for events, loads the owner
 * user, shows the connect tutorial and builds the gender filter list. connect() puts the game
 * holder into search, waits, then asks the repository to start a session; failures lead back to
 * the connect screen, except error code 1102, which navigates to a gender error. Screen content is
 * published through liveConnectScreenFlow and navigation through liveConnectNavigationFlow. gameId
 * starts at -1 and is read by the result and leave requests.
 */
package com.peltaza.app.liveconnect.ui

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.HandledServerException
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.liveconnect.LiveConnectBridge
import com.peltaza.app.liveconnect.data.LiveConnectRepository
import com.peltaza.app.liveconnect.entity.LiveConnectFilterItemEntity
import com.peltaza.app.liveconnect.remote.response.LiveConnectFilterItem
import com.peltaza.app.liveconnect.utils.ActiveSpeakersHandler
import com.peltaza.app.liveconnect.utils.LiveConnectAnalytics
import com.peltaza.app.report.ComplaintsRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

class LiveConnectViewModel(
    application: Application,
    val bridge: LiveConnectBridge,
    val complaintsRepository: ComplaintsRepository,
    val repository: LiveConnectRepository,
    val analytics: LiveConnectAnalytics,
) : BaseViewModel(application) {

    val gameStateHolder = GameStateHolder(application, analytics)

    /**
     * IO context with a handler that passes uncaught exceptions from coroutines launched with it
     * to AnalyticsLogger.
     */
    val SafetyIO: CoroutineContext = IO + CoroutineExceptionHandler { _, throwable ->
        AnalyticsLogger.logException(throwable)
    }
    /**
     * A supervisor, so one failed child does not cancel its siblings. cancelChildren() in doLeave
     * and reConnect stops the children but leaves the job open for new ones.
     */
    val gameJob: CompletableJob = SupervisorJob()

    val liveConnectNavigationFlow: MutableStateFlow<LiveConnectNavigation?> = MutableStateFlow(null)
    val liveConnectScreenFlow: MutableStateFlow<LiveConnectScreenState?> = MutableStateFlow(null)

    val liveConnectFilterItems = MutableLiveData<List<LiveConnectFilterItemEntity>?>()

    val activeSpeakersHandler = ActiveSpeakersHandler(viewModelScope)
    val activeSpeakersFlow: Flow<List<Long>> = activeSpeakersHandler.activeSpeakersFlow

    /**
     * Atomic because IO coroutines read and reset it. It is -1 until set and again after a
     * completed leave.
     */
    val gameId = AtomicInteger(-1)
    /**
     * Empty means no channel. onConnectScreen only asks to leave when it is not blank.
     */
    var channelId = ""

    init {
        viewModelScope.launch { listenLiveConnectEvents() }

        viewModelScope.launch(SafetyIO) {
            gameStateHolder.ownerUser = bridge.loadOwnerUser()
        }

        viewModelScope.launch { onConnectScreen() }

        onFilters()
    }

    /**
     * Resets the screen to the tutorial with four icon and text items, then leaves any current
     * channel. The order means the connect screen is already showing when the leave navigation is
     * emitted.
     */
    internal suspend fun onConnectScreen() {
        val infoList = listOf(
            LiveConnectInfoItem(
                R.drawable.ic_live_connect_tutorial_no_video,
                R.string.live_connect_connect_tutorial_video
            ),
            LiveConnectInfoItem(
                R.drawable.ic_live_connect_tutorial_connect,
                R.string.live_connect_connect_tutorial_connect
            ),
            LiveConnectInfoItem(
                R.drawable.ic_live_connect_tutorial_game,
                R.string.live_connect_connect_tutorial_game
            ),
            LiveConnectInfoItem(
                R.drawable.ic_live_connect_tutorial_chat,
                R.string.live_connect_connect_tutorial_chat
            ),
        )

        liveConnectScreenFlow.value = LiveConnectScreenState.ConnectScreen(
            loading = false,
            infoList = infoList,
        )

        if (channelId.isNotBlank()) {
            liveConnectNavigationFlow.emit(LiveConnectNavigation.LeaveFromChannel(channelId))
        }

        // START follows in a separate coroutine, so this function does not wait for it.
        viewModelScope.launch { emitStartAfterDelay() }

    }

    /**
     * Navigation to the game happens at once on the caller's thread. The start request runs on IO
     * 2000 ms after the holder switches to search.
     */
    fun connect(goToGame: Boolean) {
        if (goToGame) {
            liveConnectNavigationFlow.value = LiveConnectNavigation.GoToGame
        }
        viewModelScope.launch(SafetyIO) {
            gameStateHolder.onSearchScreen()
            delay(2000)
            runCatching {
                repository.startLiveConnect()
            }.onFailure { e ->
                if (e is HandledServerException &&
                    e.errorResponse.error?.code == 1102
                ) {
                    liveConnectNavigationFlow.value =
                        LiveConnectNavigation.ShowLookingForGenderError
                    return@launch
                }
                // showConnectError runs on Main. The error is then logged and the tutorial screen
                // is rebuilt.
                withContext(Main) {
                    showConnectError()
                }
                AnalyticsLogger.logException(e)
                onConnectScreen()
            }
        }
    }

    /**
     * The leave request and the screen reset run in separate coroutines, so their order is not
     * fixed. gameId returns to -1 only if leaveLiveConnect returns without throwing.
     */
    fun doLeave() {
        gameJob.cancelChildren()
        viewModelScope.launch(SafetyIO) {
            val _gameId = gameId.get()
            repository.leaveLiveConnect(_gameId)
            gameId.set(-1)
        }
        viewModelScope.launch {
            onConnectScreen()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled once the ViewModel is cleared, so the final leave request
        // runs in GlobalScope to outlive it.
        GlobalScope.launch(SafetyIO) {
            val _gameId = gameId.get()
            repository.leaveLiveConnect(_gameId)
        }
    }

    /**
     * Builds entries for ids 1, 2 and 3. Any id other than the MALE or FEMALE value is titled
     * non_binary. postValue is used because this runs on IO.
     */
    fun onFilters() {
        viewModelScope.launch(Dispatchers.IO) {

            val items = listOf(1, 2, 3).map { id ->
                val title = when (id) {
                    LiveConnectFilterItem.MALE.value -> getString(R.string.male)
                    LiveConnectFilterItem.FEMALE.value -> getString(R.string.female)
                    else -> getString(R.string.non_binary)
                }
                LiveConnectFilterItemEntity(id, title, false)
            }

            // Stored filters mark matching ids as selected. For example, if only id 2 comes back,
            // the list is 1 off, 2 on, 3 off. A null result leaves all three off.
            val filters = repository.liveConnectFilters() ?: emptyList()
            val entities = items.map { entity ->
                val item = filters.firstOrNull { it.id == entity.id }
                item?.copy(title = entity.title, isSelected = true) ?: entity
            }

            liveConnectFilterItems.postValue(entities)
        }
    }

    /**
     * Result 2 also tracks the go-to-chat click. Both buttons are shown disabled before the
     * request is sent. The returned Job lets the caller wait for the request, and failures are
     * only logged.
     */
    fun onGameResult(result: Int): Job {
        if (result == 2) {
            // let runs on a null id too, which is then sent as -1.
            gameStateHolder.opponentUser?.id.let { id ->
                analytics.trackService.trackEvent(
                    "click_LiveConnect_finish_gochat",
                    id ?: -1L,
                    false
                ).enqueue(TrackingRequestCallback)
            }
        }
        // Only applies when a state exists. Null buttons stay null.
        gameStateHolder.buttonsState.value?.run {
            gameStateHolder.buttonsState.value = ButtonsState(
                nextPersonBtn = nextPersonBtn?.copy(enabled = false),
                startChatting = startChatting?.copy(enabled = false),
                isFinal = isFinal,
                isMismatch = isMismatch,
            )
        }

        return viewModelScope.launch(SafetyIO) {
            runCatching {
                repository.resultLiveConnect(gameId.get(), result)
            }.onFailure {
                AnalyticsLogger.logException(it)
            }
        }
    }

    fun onNextPerson(isFinalScreen: Boolean, isMismatch: Boolean) {
        viewModelScope.launch { nextPersonAction(isFinalScreen, isMismatch) }
    }

    /**
     * A tap on the opponent's avatar opens the report screen for them; nothing happens without an
     * opponent.
     */
    fun onOpponentClick() {
        val opponent = gameStateHolder.opponentUser ?: return
        viewModelScope.launch(SafetyIO) { showOpponentReport(opponent) }
    }

    fun reConnect() {
        gameJob.cancelChildren()

        // Main.immediate runs at once if the caller is already on the main thread. The leave uses
        // channelId even when it is blank, and connect(false) enters search again.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            liveConnectNavigationFlow.value = LiveConnectNavigation.LeaveFromChannel(channelId)
            gameStateHolder.onSearchScreen()
            connect(false)
        }
    }

    /**
     * A StateFlow drops a value equal to its current one. Clearing to null after 300 ms lets the
     * same navigation be emitted again later.
     */
    fun resetNavigationState() {
        viewModelScope.launch {
            delay(300)
            liveConnectNavigationFlow.value = null
        }
    }

    /**
     * Reads and sets the LiveData value directly, so this must be called on the main thread. With
     * only id 2 selected, updateFilters(2, false) returns without a change. A null list stays
     * null.
     */
    fun updateFilters(id: Int, isSelected: Boolean) {
        // The last selected filter cannot be deselected
        val selectedItems = liveConnectFilterItems.value?.count { it.isSelected == true }
        if (selectedItems == 1 && !isSelected) return

        val entities = liveConnectFilterItems.value?.map { item ->
            if (item.id == id) {
                item.copy(isSelected = isSelected)
            } else {
                item
            }
        }
        liveConnectFilterItems.value = entities
    }

}
