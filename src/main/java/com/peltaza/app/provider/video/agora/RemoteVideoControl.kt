/*
 * Applies VideoControll actions to one remote user, through either an RtcEngine or an RtcChannel.
 * The constructor used sets classId, and every method switches on it to cast the stored object
 * back to the type that constructor received, so each cast matches its branch.
 */
package com.peltaza.app.provider.video.agora

import com.peltaza.app.provider.video.VideoControll
import io.agora.rtc.RtcChannel
import io.agora.rtc.RtcEngine

class RemoteVideoControl : VideoControll {

    /**
     * 0 means rtcEngine holds an RtcEngine and 1 means an RtcChannel; any value other than 0 takes
     * the channel branch.
     */
    val classId: Int
    val rtcEngine: Any
    val userId: Int

    constructor(channel: RtcChannel, userId: Int) {
        this.classId = 1
        this.rtcEngine = channel
        this.userId = userId
    }

    constructor(rtcEngine: RtcEngine, userId: Int) {
        this.classId = 0
        this.rtcEngine = rtcEngine
        this.userId = userId
    }

    override fun mute() {
        when (this.classId) {
            0 -> {
                (this.rtcEngine as RtcEngine).muteRemoteAudioStream(userId, true)
            }
            else -> {
                (this.rtcEngine as RtcChannel).muteRemoteAudioStream(userId, true)
            }
        }
    }

    override fun unMute() {
        when (this.classId) {
            0 -> {
                (this.rtcEngine as RtcEngine).muteRemoteAudioStream(userId, false)
            }
            else -> {
                (this.rtcEngine as RtcChannel).muteRemoteAudioStream(userId, false)
            }
        }
    }

    override fun switchCamera() {
        when (this.classId) {
            // The engine's switchCamera takes no user id, so userId plays no part in this branch.
            0 -> {
                (this.rtcEngine as RtcEngine).switchCamera()
            }
            else -> {
                // camera switching is not done on a channel
            }
        }
    }

    override fun pauseVideo() {
        when (this.classId) {
            // With an engine the remote user's audio is muted as well; on a channel only the video
            // stream is muted and audio is left as it was.
            0 -> {
                mute()
                (this.rtcEngine as RtcEngine).muteRemoteVideoStream(userId, true)
            }
            else -> {
                (this.rtcEngine as RtcChannel).muteRemoteVideoStream(userId, true)
            }
        }
    }

    override fun resumeVideo() {
        when (this.classId) {
            0 -> {
                unMute()
                (this.rtcEngine as RtcEngine).muteRemoteVideoStream(userId, false)
            }
            else -> {
                (this.rtcEngine as RtcChannel).muteRemoteVideoStream(userId, false)
            }
        }
    }

}
