/*
 * Defines a video call backend: callbacks are registered and unregistered, the session is started
 * and stopped, the broadcaster role is taken or dropped, effects are applied, and channels are
 * joined or left through suspend functions.
 */
package com.peltaza.app.provider.video

import androidx.annotation.Keep

@Keep
interface VideoCallProvider {
    fun registerVideoCallCallback(videoCallCallback: VideoCallCallback)
    fun unRegisterVideoCallCallback(videoCallCallback: VideoCallCallback)

    fun start(userId: Long)

    suspend fun joinToAnotherChannel(channelName: String, druggerId: Long)

    fun becomeBroadcaster()

    fun quitFromBroadcasting()

    fun stop()

    fun registerUser(userId: String)

    fun applyEffects(beautyOptions: BeautyOptions)

    suspend fun joinToChannel(token: String, channelName: String?)

    suspend fun leaveChannel(channelName: String)
}
