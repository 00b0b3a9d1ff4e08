/*
 * Gives the view model cancel events and the current user's id.
 */
package com.peltaza.app.videocall

import kotlinx.coroutines.flow.Flow

interface VideoCallBridge {
    suspend fun listenCancelEvents(): Flow<String>
    suspend fun currentUserId(): Long
}
