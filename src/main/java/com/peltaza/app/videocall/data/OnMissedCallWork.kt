/*
 * Reports a missed call by sending the receiver's "missed" request.
 */
package com.peltaza.app.videocall.data

class OnMissedCallWork(private val model: VideoCallViewModel) {
    suspend fun run() {
        model.videoCallInteractor.apply {
             sendAction(receiver.toRequest("missed"))
        }
    }


}
