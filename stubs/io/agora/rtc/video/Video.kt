// Part of the Agora RTC stand-in (see io/agora/rtc/RtcEngine.kt): the video settings the app builds.
package io.agora.rtc.video

import android.view.View

class VideoCanvas(
    @JvmField val view: View,
    @JvmField val renderMode: Int,
    @JvmField val channelId: String?,
    @JvmField val uid: Int
) {
    constructor(view: View, renderMode: Int, uid: Int) : this(view, renderMode, null, uid)
}

class BeautyOptions(
    @JvmField val lighteningContrastLevel: Int,
    @JvmField val lighteningLevel: Float,
    @JvmField val smoothnessLevel: Float,
    @JvmField val rednessLevel: Float,
    @JvmField val sharpnessLevel: Float
)

class VideoEncoderConfiguration(
    @JvmField val dimensions: VideoDimensions,
    @JvmField val frameRate: FRAME_RATE,
    @JvmField val bitrate: Int,
    @JvmField val orientationMode: ORIENTATION_MODE
) {
    class VideoDimensions(@JvmField val width: Int, @JvmField val height: Int)

    enum class FRAME_RATE(val value: Int) { FRAME_RATE_FPS_15(15) }

    enum class ORIENTATION_MODE { ORIENTATION_MODE_FIXED_PORTRAIT }

    companion object {
        @JvmField val VD_640x360 = VideoDimensions(640, 360)
        const val STANDARD_BITRATE = 0
    }
}
