/*
 * Declines an incoming call by delegating to the interactor's cancel.
 */
package com.peltaza.app.videocall.data

class OnCancelIncomingCallWork(private val model: VideoCallViewModel) {
    suspend fun run() {
        model.videoCallInteractor.onCancel()
    }

}
