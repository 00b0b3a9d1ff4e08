/*
 * Ends a call and then always asks the screen to close with reason END. A call that lasted is
 * reported to the server; a zero-length call is cancelled instead.
 */
package com.peltaza.app.videocall.data

import com.peltaza.app.videocall.ReasonOfQuit
import com.peltaza.app.videocall.UiEvent
import com.peltaza.app.videocall.remote.VideoActionRequest

class EndCallWork(private val durationMil: Long,
                  private val model: VideoCallViewModel) {
    suspend fun run() {
        // A positive length sends "finish" with whole seconds, so 2500 ms gives 2. A missing
        // receiver or channel id skips the send.
        if (durationMil > 0)
            model.videoCallInteractor.apply {
                this.receiver?.run {
                    this@apply.channelId?.let { chId ->
                        this@apply.sendAction(
                            VideoActionRequest(
                                "finish",
                                this.userId,
                                chId,
                                (durationMil / 1000)
                            ).toMap()
                        )
                    }
                }
            }
        else {
            model.videoCallInteractor.onCancel()
        }
        model.statesLiveData.postValue(UiEvent.Close(ReasonOfQuit.END))
    }

}
