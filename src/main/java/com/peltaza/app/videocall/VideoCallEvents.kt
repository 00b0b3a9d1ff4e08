package com.peltaza.app.videocall

sealed class VideoCallEvents {
  data class JoinToChannel(val channelId: String) : VideoCallEvents()
  data class ButtonsState(val rotate: Boolean, val end: Boolean, val mic: Boolean) : VideoCallEvents()
}
