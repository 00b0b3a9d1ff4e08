/*
 * For a receiver that already has a channel, picks the screen's next state: the incoming-call view
 * if the interactor's channel exists, otherwise the receiver's thread.
 */
package com.peltaza.app.videocall.data

import com.peltaza.app.videocall.UiEvent
import com.peltaza.app.videocall.entity.Receiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetReceiverWork(
    private val model: VideoCallViewModel,
    private val receiver: Receiver
) {
    suspend fun run() {
        if(model.videoCallInteractor.channelExists()){
            // LiveData.value may only be assigned on the main thread, so the assignment is
            // switched there.
            withContext(Dispatchers.Main.immediate) {
                model.statesLiveData.value = UiEvent.ShowIncoming
            }
        }else {
            withContext(Dispatchers.Main.immediate) {
                model.statesLiveData.value =
                    UiEvent.OpenThread(receiver.userId.toString())
            }
        }

    }
}
