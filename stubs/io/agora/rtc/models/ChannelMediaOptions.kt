// Part of the Agora RTC stand-in (see io/agora/rtc/RtcEngine.kt): what a channel join subscribes to and publishes.
package io.agora.rtc.models

class ChannelMediaOptions {
    @JvmField var autoSubscribeAudio = true
    @JvmField var autoSubscribeVideo = true
    @JvmField var publishLocalAudio = false
    @JvmField var publishLocalVideo = false
}
