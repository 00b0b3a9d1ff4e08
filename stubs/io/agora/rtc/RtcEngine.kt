// Stand-in for the Agora RTC SDK's RtcEngine (io.agora.rtc:full-sdk; the AAR on Maven Central holds only native
// libraries and no classes). There is no RTC service or camera/microphone pipeline here: the engine accepts the
// calls the app makes, renders nothing, never reports a remote user, and every operation answers
// ERR_NOT_SUPPORTED, so no channel is ever joined.
package io.agora.rtc

import android.content.Context
import android.view.SurfaceView
import android.view.TextureView
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

class RtcEngine private constructor(val appId: String, val handler: IRtcEngineEventHandler) {

    fun setChannelProfile(profile: Int) = ERR_NOT_SUPPORTED
    fun setClientRole(role: Int) = ERR_NOT_SUPPORTED
    fun enableVideo() = ERR_NOT_SUPPORTED
    fun setVideoEncoderConfiguration(config: VideoEncoderConfiguration) = ERR_NOT_SUPPORTED
    fun enableAudioVolumeIndication(interval: Int, smooth: Int, reportVad: Boolean) = ERR_NOT_SUPPORTED
    fun registerLocalUserAccount(appId: String, userAccount: String) = ERR_NOT_SUPPORTED
    fun setBeautyEffectOptions(enabled: Boolean, options: BeautyOptions) = ERR_NOT_SUPPORTED
    fun setDefaultAudioRoutetoSpeakerphone(defaultToSpeaker: Boolean) = ERR_NOT_SUPPORTED
    fun joinChannel(token: String?, channelName: String, optionalInfo: String?, optionalUid: Int) = ERR_NOT_SUPPORTED
    fun leaveChannel() = ERR_NOT_SUPPORTED
    fun createRtcChannel(channelId: String) = RtcChannel(channelId)
    fun setupRemoteVideo(remote: VideoCanvas) = ERR_NOT_SUPPORTED
    fun setupLocalVideo(local: VideoCanvas) = ERR_NOT_SUPPORTED
    fun muteRemoteAudioStream(uid: Int, muted: Boolean) = ERR_NOT_SUPPORTED
    fun muteRemoteVideoStream(uid: Int, muted: Boolean) = ERR_NOT_SUPPORTED
    fun muteLocalAudioStream(muted: Boolean) = ERR_NOT_SUPPORTED
    fun muteLocalVideoStream(muted: Boolean) = ERR_NOT_SUPPORTED
    fun switchCamera() = ERR_NOT_SUPPORTED

    companion object {
        /** Agora's code for an operation this build cannot carry out (returned negated, as the SDK does). */
        const val ERR_NOT_SUPPORTED = -4

        private var instance: RtcEngine? = null

        @JvmStatic
        @Synchronized
        fun create(context: Context, appId: String, handler: IRtcEngineEventHandler): RtcEngine =
            instance ?: RtcEngine(appId, handler).also { instance = it }

        @JvmStatic
        @Synchronized
        fun destroy() {
            instance = null
        }

        /** A view for a remote user's video; nothing is ever drawn into it. */
        @JvmStatic
        fun CreateRendererView(context: Context) = SurfaceView(context)

        /** A view for the local camera preview; nothing is ever drawn into it. */
        @JvmStatic
        fun CreateTextureView(context: Context) = TextureView(context)
    }
}
