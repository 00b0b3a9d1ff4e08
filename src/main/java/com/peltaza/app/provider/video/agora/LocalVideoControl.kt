/*
 * Applies VideoControll actions to the local user's streams through an RtcEngine, with each call
 * forwarding to the matching engine mute or camera method.
 */
package com.peltaza.app.provider.video.agora

import com.peltaza.app.provider.video.VideoControll
import io.agora.rtc.RtcEngine

class LocalVideoControl(val rtcEngine: RtcEngine) : VideoControll {
    override fun mute() {
        rtcEngine.muteLocalAudioStream(true)
    }

    override fun unMute() {
        rtcEngine.muteLocalAudioStream(false)
    }

    override fun switchCamera() {
        rtcEngine.switchCamera()
    }

    /**
     * Pausing also mutes local audio, and resuming unmutes it, so both local streams change
     * together.
     */
    override fun pauseVideo() {
        mute()
        rtcEngine.muteLocalVideoStream(true)
    }

    override fun resumeVideo() {
        unMute()
        rtcEngine.muteLocalVideoStream(false)
    }

}
