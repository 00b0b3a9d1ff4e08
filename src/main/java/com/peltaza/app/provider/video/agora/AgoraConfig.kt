/*
 * Bundles Agora settings: an optional encoder configuration, channel profile, client role and
 * voice indication flag.
 */
package com.peltaza.app.provider.video.agora

import io.agora.rtc.video.VideoEncoderConfiguration

class AgoraConfig(
    val videoEncoderConfiguration: VideoEncoderConfiguration?,
    val channelProfile: Int,
    val clientRole: Int,
    val enableVoiceIndication: Boolean
)
