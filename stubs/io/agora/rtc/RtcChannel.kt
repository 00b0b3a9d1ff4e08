// Part of the Agora RTC stand-in (see RtcEngine.kt): a secondary channel that is never joined.
package io.agora.rtc

import io.agora.rtc.RtcEngine.Companion.ERR_NOT_SUPPORTED
import io.agora.rtc.models.ChannelMediaOptions

class RtcChannel internal constructor(private val channelId: String) {
    private var handler: IRtcChannelEventHandler? = null

    fun channelId() = channelId
    fun setClientRole(role: Int) = ERR_NOT_SUPPORTED
    fun setRtcChannelEventHandler(handler: IRtcChannelEventHandler?) = 0.also { this.handler = handler }
    fun joinChannel(token: String?, optionalInfo: String?, optionalUid: Int, options: ChannelMediaOptions) = ERR_NOT_SUPPORTED
    fun leaveChannel() = ERR_NOT_SUPPORTED
    fun muteRemoteAudioStream(uid: Int, muted: Boolean) = ERR_NOT_SUPPORTED
    fun muteRemoteVideoStream(uid: Int, muted: Boolean) = ERR_NOT_SUPPORTED
    fun destroy() = 0.also { handler = null }
}
