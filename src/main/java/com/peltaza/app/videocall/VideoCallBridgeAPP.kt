package com.peltaza.app.videocall

import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.socket.SocketNotifier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

class VideoCallBridgeAPP : VideoCallBridge {

  override suspend fun currentUserId(): Long {
    return OwnerPrefs.sharedPreferences.getLong("ownerId", -1)
  }

  override suspend fun listenCancelEvents(): Flow<String> {
    return SocketNotifier.listenEvents()
        .filterIsInstance<SocketNotifier.NodeEvent.VideoCallIncomingCancell>()
        .map { it.channelId }
  }
}
