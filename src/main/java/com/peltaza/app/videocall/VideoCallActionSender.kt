package com.peltaza.app.videocall

/**
 * Sends a call action to the server. createVideoCallActionSender returns a VideoCallInteractor
 * typed as this.
 */
interface VideoCallActionSender {
    suspend fun sendAction(request: Map<String, String>?)
}
