/*
 * Turns live talk queue updates into one stream of LiveTalkState events and tracks which user
 * holds the talk slot. Each queue update runs in its own coroutine. It reads the head of the queue
 * and picks events by the head's status and by whether the current user is the streamer, the
 * talker or a waiting viewer. lastLine and _currentTalker are shared between these coroutines and
 * the extend, disconnect and decline calls, which all launch on the same scope. After a Declined
 * event, the next update waits three seconds and is dropped if a newer update arrives meanwhile.
 */
package com.peltaza.app.feature.streams.livetalk

import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.data.StreamDataHolder
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.remote.response.LiveTalkQueueResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

class LiveTalkInteractor(
    internal val dataHolder: StreamDataHolder,
    private val scope: CoroutineScope
) {

    internal val _currentTalker = MutableStateFlow<LiveTalkUser?>(null)
    val currentTalker: StateFlow<LiveTalkUser?> = _currentTalker

    /**
     * replay = 1 keeps the last state, so new collectors receive it and liveTalkerQueueChanged can
     * read replayCache to see whether the last event was Declined.
     */
    private val _liveTalkState = MutableSharedFlow<LiveTalkState>(replay = 1)
    val liveTalkState: Flow<LiveTalkState> = _liveTalkState

    /**
     * Set only from a queue whose head is non-null, so an empty queue leaves the previous line in
     * place.
     */
    internal var lastLine = emptyList<LiveTalkUser>()

    /**
     * Counts queue updates so that a delayed update can tell whether a newer one has come in.
     */
    private val queueUpdateCount = AtomicInteger()

    /***
     * called when the live talk queue state changes
     */
    fun liveTalkerQueueChanged(queue: List<LiveTalkUser>) {
        // Taken before launching, so the number follows call order rather than coroutine start
        // order.
        val updateNumber = queueUpdateCount.incrementAndGet()
        scope.launch(IO) {
            Timber.d("liveTalkerQueueChanged() called with: queue = $queue")

            val newCurrentTalker = queue.firstOrNull()
            val oldCurrentTalker = _currentTalker.value
            //todo strange logic
            //check if previous message was that livetalk is declined
            //wait some time and continue logic
            val lastMessage = _liveTalkState.replayCache.lastOrNull()
            if (lastMessage is LiveTalkState.Declined) {
                // For example, update 4 waits here; if update 5 arrives during the delay, the
                // counter reads 5 and update 4 is abandoned, so only the newest queue is applied.
                delay(3000)
                if (queueUpdateCount.get() != updateNumber) return@launch
            }
            //if new queue is empty, emit Empty
            if (newCurrentTalker == null) {
                _liveTalkState.emit(LiveTalkState.Empty)
            } else if (queue.isNotEmpty()) {
                lastLine = queue
                _currentTalker.value = newCurrentTalker
                when (newCurrentTalker.status) {
                    LiveTalkQueueResponse.LiveTalkStatus.CONNECTED -> connectToLiveTalk(
                        newCurrentTalker,
                        queue
                    )

                    LiveTalkQueueResponse.LiveTalkStatus.REQUESTED -> {
                        val liveTalkConfig = dataHolder._currentStreamInfo.value?.liveTalkConfig
                        // A missing config or acceptEnabled false means no manual confirmation, so
                        // a REQUESTED head connects at once.
                        val isManualConfirmationNeeded = liveTalkConfig?.acceptEnabled ?: false

                        if (isManualConfirmationNeeded) {
                            requestLiveTalk(newCurrentTalker)

                            val currentUserIsTalker = currentUserIsTalker()
                            // The streamer and the requesting talker already got WaitForAccept or
                            // WaitForConnect, so only other viewers are told their position.
                            if (dataHolder.currentUserIsAStreamer.not() && !currentUserIsTalker) {
                                handleViewersQueue(queue)
                            }
                        } else connectToLiveTalk(newCurrentTalker, queue)
                    }

                    LiveTalkQueueResponse.LiveTalkStatus.JOINED -> {
                        val currentUserIsTalker = currentUserIsTalker()
                        if (!currentUserIsTalker) {
                            handleViewersQueue(queue)
                        }
                    }

                    else -> {}
                }
            }

            // The current user held the slot and the head has moved to someone else or the queue
            // emptied, so this runs the same steps as sendDisconnect.
            if (oldCurrentTalker?.user?.id == dataHolder.currentUserId && oldCurrentTalker?.user?.id != newCurrentTalker?.user?.id) {
                scope.launch {
                    Timber.d("sendDisconnect() called")
                    _liveTalkState.emit(LiveTalkState.Disconnect(lastLine.isEmpty()))
                    lastLine = lastLine.filter { it.user.id != dataHolder.currentUserId }
                    if (currentUserIsTalker()) _currentTalker.value = null
                }
            } else if (queue.isEmpty() && oldCurrentTalker?.user?.id == newCurrentTalker?.user?.id && oldCurrentTalker?.user?.id == dataHolder.currentUserId) {
                _liveTalkState.emit(LiveTalkState.Empty)
            }
        }
    }

    /**
     * _currentTalker was just set to the head, so both checks compare the head with the current
     * user; anyone else gets their queue position instead.
     */
    private suspend fun connectToLiveTalk(newCurrentTalker: LiveTalkUser, queue: List<LiveTalkUser>) {
        val currentUserIsTalker = currentUserIsTalker()
        if (currentUserIsTalker && newCurrentTalker.user.id == dataHolder.currentUserId) {
            Timber.i("_liveTalkState.emit(Connected)")
            _liveTalkState.emit(LiveTalkState.Connected)
        } else {
            handleViewersQueue(queue)
        }
    }

    /**
     * Both conditions can hold, so a streamer who heads the queue gets WaitForAccept followed by
     * WaitForConnect.
     */
    private suspend fun requestLiveTalk(newCurrentTalker: LiveTalkUser) {
        if (dataHolder.currentUserIsAStreamer) {
            _liveTalkState.emit(LiveTalkState.WaitForAccept(newCurrentTalker.user))
            Timber.i("WaitForAccept(${newCurrentTalker.user})")
        }

        if (newCurrentTalker.user.id == dataHolder.currentUserId) {
            _liveTalkState.emit(LiveTalkState.WaitForConnect(newCurrentTalker.user))
            Timber.i("WaitForConnect(${newCurrentTalker.user})")
        }
    }

    fun currentUserIsTalker(): Boolean {
        return _currentTalker.value?.user?.id == dataHolder.currentUserId
    }

    /**
     * Index 1 means the viewer is right behind the talker and gets YouNext; index 0 or 2 and above
     * gives OrderChanged, so the third entry yields OrderChanged(2, status); a user not in the
     * queue gets NotEmpty.
     */
    private suspend fun handleViewersQueue(queue: List<LiveTalkUser>) {
        val currentViewer = queue.firstOrNull { it.user.id == dataHolder.currentUserId }
        val viewersRequestState = if (currentViewer != null) {
            val index = queue.indexOf(currentViewer)
            if (index == 1) {
                LiveTalkState.YouNext
            } else {
                LiveTalkState.OrderChanged(index, currentViewer.status)
            }
        } else {
            LiveTalkState.NotEmpty
        }
        Timber.i("viewersRequestState = $viewersRequestState")

        _liveTalkState.emit(viewersRequestState)
    }

    fun liveTalkExtendedEvent(extendLiveTalkConfig: StreamInfo.ExtendLiveTalkConfig) {
        scope.launch {
            Timber.tag("extend").i("liveTalkExtendedEvent")
            // A copy with the later finishTime is a new value, so StateFlow collectors see the
            // extension; Extend is emitted even when there is no talker.
            _currentTalker.value?.let { currentTalker ->
                _currentTalker.emit(currentTalker.copy(finishTime = currentTalker.finishTime + extendLiveTalkConfig.time))
                Timber.tag("extend").i("_currentTalker chang ${_currentTalker.value?.finishTime}")
            }
            _liveTalkState.emit(LiveTalkState.Extend)
        }
    }

    /**
     * The current user stops talking: the same steps liveTalkerQueueChanged takes when the queue
     * head moves away from the current user.
     */
    fun sendDisconnect() {
        scope.launch {
            Timber.d("sendDisconnect() called")
            _liveTalkState.emit(LiveTalkState.Disconnect(lastLine.isEmpty()))
            // Drops the current user from lastLine, so a later Disconnect reports whether anyone
            // else remained.
            lastLine = lastLine.filter { it.user.id != dataHolder.currentUserId }
            // Cleared only while the slot still belongs to the current user, since a queue update
            // may already have set another talker.
            if (currentUserIsTalker()) _currentTalker.value = null
        }
    }

    fun notifyTalkerDeclined() {
        scope.launch {
            // This replayed event makes the next queue update wait three seconds before applying.
            _liveTalkState.emit(LiveTalkState.Declined)
        }
    }
}
