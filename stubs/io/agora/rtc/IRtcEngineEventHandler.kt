// Part of the Agora RTC stand-in (see RtcEngine.kt): the engine's callbacks, which the stand-in never fires.
package io.agora.rtc

abstract class IRtcEngineEventHandler {
    open fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {}
    open fun onError(error: Int) {}
    open fun onUserOffline(uid: Int, reason: Int) {}
    open fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {}
    open fun onLocalVideoStateChanged(localVideoState: Int, error: Int) {}
    open fun onNetworkTypeChanged(type: Int) {}
    open fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {}
    open fun onRemoteAudioStats(stats: RemoteAudioStats?) {}
    open fun onRemoteVideoStats(stats: RemoteVideoStats?) {}
    open fun onRtcStats(stats: RtcStats?) {}
    open fun onAudioVolumeIndication(speakers: Array<out AudioVolumeInfo>?, totalVolume: Int) {}

    class RemoteAudioStats
    class RemoteVideoStats
    class RtcStats
    class AudioVolumeInfo(@JvmField val uid: Int = 0, @JvmField val volume: Int = 0)
}
