/*
 * Drives a streamer's comment moderation dialog: it opens profiles through the bridge, runs a wait
 * timer and saves a moderation status through the repository. Results reach the dialog as Event
 * values posted to eventEmitter. Both coroutines run on IO inside viewModelScope, so they stop
 * when the view model is cleared.
 */
package com.peltaza.app.feature.streams.moderation.dialogs.streamer

import android.app.Application
import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.LiveStreamBridge
import com.peltaza.app.feature.streams.data.CommentModerationRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StreamerCommentModerationViewModel(
    application: Application,
    private val bridge: LiveStreamBridge,
    private val repository: CommentModerationRepository
) : BaseViewModel(application) {
    val eventEmitter = MutableLiveData<Event>()
    /**
     * Public so the dialog can cancel the timer; once this job itself is cancelled, later
     * setupTimer calls start already cancelled.
     */
    val jobForWaitDialog: CompletableJob = SupervisorJob()
    /**
     * SECOND_IN_MILLIS is 1000, so this is 10000 ms.
     */
    private val delayForSendMute = DateUtils.SECOND_IN_MILLIS * 10

    fun openProfile(activity: FragmentActivity, userId: Long, source: String) {
        bridge.openProfile(activity, userId, source)
    }

    // Posts TimerFinish after delayForSendMute unless the children of jobForWaitDialog are cancelled first.
    fun setupTimer() {
        viewModelScope.launch(IO + jobForWaitDialog) {
            delay(delayForSendMute)
            // postValue is used because this runs off the main thread.
            eventEmitter.postValue(Event.TimerFinish)
        }
    }

    fun setCommentModerationStatusInternal(
        commentId: Long,
        moderationStatus: Int
    ) {
        viewModelScope.launch(IO) {
            repository.setCommentModerationStatus(commentId, moderationStatus)
            // Posted only after the repository call returns; if it throws, no CloseFragment is
            // sent.
            eventEmitter.postValue(Event.CloseFragment)
        }
    }

    sealed class Event {
        object TimerFinish : Event()
        object CloseFragment : Event()
    }
}
