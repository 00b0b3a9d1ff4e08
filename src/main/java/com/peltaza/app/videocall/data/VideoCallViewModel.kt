/*
 * Drives one video-call screen by posting screen states and status text, call events and the
 * receiver to LiveData. setReceiver must run first, because it builds the interactor that every
 * later call action goes through. Ending, missing and cancelling calls are handed to small work
 * classes that act on this model. A listener started at construction closes the screen when the
 * current channel is cancelled from the other side. Failures in IO launches become a status
 * message followed by an error close.
 */
package com.peltaza.app.videocall.data

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.videocall.ReasonOfQuit
import com.peltaza.app.videocall.UiEvent
import com.peltaza.app.videocall.VideoCallBridge
import com.peltaza.app.videocall.VideoCallEvents
import com.peltaza.app.videocall.entity.Receiver
import com.peltaza.app.videocall.remote.VideoCallApi
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import timber.log.Timber

class VideoCallViewModel(
    app: Application,
    val bridge: VideoCallBridge,
    val api: VideoCallApi,
    val track: VideoCallTrackHelper
) : BaseViewModel(app) {

    /**
     * postValue delivers only the last value posted before the main thread runs. A message
     * followed at once by a close could therefore lose the message, which is why closes wait 2 s.
     */
    val statesLiveData = MutableLiveData<UiEvent>()
    lateinit var videoCallInteractor: VideoCallInteractor
    val videoCallLiveData = MutableLiveData<VideoCallEvents>()

    val receiverUserLiveData = MutableLiveData<Receiver>()
    /**
     * An exception with a null message is only logged. Otherwise its text is shown with a 🚫
     * prefix, and the screen closes with ERROR 2 s later.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, e ->
        AnalyticsLogger.logException(e)
        e.message?.let {
            updateStatusMessage("🚫 $it")
            viewModelScope.launch {
                delay(2000L)
                statesLiveData.postValue(UiEvent.Close(ReasonOfQuit.ERROR))
            }
        }
     }
    /**
     * With SupervisorJob, one failed work launch does not cancel the scope's other coroutines, and
     * the handler receives what it throws.
     */
    val eventsScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)

    /**
     * The lookup starts eagerly. The init block awaits it and stores the id as the tracker's owner
     * before it listens for cancels.
     */
    val userIdDeferred = viewModelScope.async {
        bridge.currentUserId()
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            track.ownerId = userIdDeferred.await().toString()
            // Close the screen when the other side cancels the current channel
            bridge.listenCancelEvents()
                .distinctUntilChanged()
                .collectLatest {
                    Timber.d("received cancel event from receiver. $it")
                    val channelId = videoCallInteractor.channelId
                    // Only a cancel for the interactor's current channel closes the screen.
                    // distinctUntilChanged drops a repeat of the same id.
                    if(it == channelId) {
                       viewModelScope.launch {
                           videoCallLiveData.postValue(VideoCallEvents.ButtonsState(rotate = false, end = true, mic = false))
                           updateStatusMessage("🚫 " + getString(R.string.videocall_status_cancelled))
                           delay(2000L)
                           Timber.d("close the screen.")
                           statesLiveData.postValue(UiEvent.Close(ReasonOfQuit.RECEIVER_CANCEL))
                       }
                    } else
                        Timber.i(" Received $it but current is $channelId")
                }
        }
    }

    fun joinToChannel(){

        // A receiver that already has a channel is being answered, so the status says connecting;
        // otherwise the call is being placed.
        if(videoCallInteractor.receiver.channelId != null)
            updateStatusMessage("\uD83D\uDCF1 " + getString(R.string.videocall_status_connecting))
        else
            updateStatusMessage("\uD83D\uDCF1 " + getString(R.string.videocall_status_calling))

        // The id is read before launching, so the join event uses the channel id as it was when
        // the join was requested.
        val channelId = videoCallInteractor.channelId
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val receiver = videoCallInteractor.receiver
            if(receiver.channelId != null)
                videoCallInteractor.sendAction(with(videoCallInteractor) { receiver.toRequest("accept") })
            else
                videoCallInteractor.sendAction(with(videoCallInteractor) { receiver.toRequest("start") })
            // This is posted only after the accept or start action returns. If sending throws, the
            // handler reports the error and no join event is posted.
            videoCallLiveData.postValue(VideoCallEvents.JoinToChannel(channelId))
        }
    }



    /**
     * The screen's receiver: the interactor that sends its call actions is built for it. A receiver
     * without a channel is called; for one with a channel SetReceiverWork shows the incoming call or
     * opens the receiver's thread.
     */
    fun setReceiver(receiver: Receiver) {
        receiverUserLiveData.value = receiver
        track.receiverId = receiver.userId
        videoCallInteractor = VideoCallInteractor(api, receiver)
        if (receiver.channelId == null) statesLiveData.value = UiEvent.TryToMakeCall
        else eventsScope.launch { SetReceiverWork(this@VideoCallViewModel, receiver).run() }
    }

    suspend fun endCall(durationMil: Long) = EndCallWork(durationMil, this).run()

    suspend fun onMissedCall() = OnMissedCallWork(this).run()

    suspend fun onCancelIncomingCall() = OnCancelIncomingCallWork(this).run()

    /** Closes the screen for the reason given once the status message has been shown (2 s). */
    fun closeAfterWait(reason: ReasonOfQuit) {
        viewModelScope.launch {
            delay(2000L)
            statesLiveData.postValue(UiEvent.Close(reason))
        }
    }

    fun trackClick(event: String) {
        track.trackClick(event)
    }

    fun trackPageView(event: String) {
        track.trackEvent("pageview_$event")
    }

    fun updateStatusMessage(message: String) {
        statesLiveData.postValue(UiEvent.ChangeStateMsg(message))
    }

    /**
     * Set once permissions are granted and never cleared here; isInitialized exposes it.
     */
    private var initialized = false

    fun isInitialized() = initialized

    /** Both permissions are held (the permission page's root is passed): the activity shows the call. */
    fun initialize(root: View) {
        initialized = true
        statesLiveData.postValue(UiEvent.AllPermissionGranted)
    }

}
