// Part of the Agora RTC stand-in (see RtcEngine.kt): a channel's callbacks, which the stand-in never fires.
package io.agora.rtc

abstract class IRtcChannelEventHandler {
    open fun onChannelError(rtcChannel: RtcChannel?, err: Int) {}
    open fun onConnectionLost(rtcChannel: RtcChannel?) {}
    open fun onJoinChannelSuccess(rtcChannel: RtcChannel?, uid: Int, elapsed: Int) {}
    open fun onLeaveChannel(rtcChannel: RtcChannel?, stats: IRtcEngineEventHandler.RtcStats?) {}
    open fun onUserJoined(rtcChannel: RtcChannel?, uid: Int, elapsed: Int) {}
    open fun onUserOffline(rtcChannel: RtcChannel?, uid: Int, reason: Int) {}
}
