/*
 * Keeps the current user and the current stream in two state flows, exposing flows that skip the
 * initial null plus synchronous id getters that read -1 until data arrives. refreshUser loads the
 * user through the bridge and setStreamInfo pushes stream info. Until each has been called, its
 * flow emits nothing to collectors.
 */
package com.peltaza.app.feature.streams.data

import androidx.lifecycle.MutableLiveData
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.LiveStreamBridge
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import timber.log.Timber

class StreamDataHolder(
    internal val bridge: LiveStreamBridge
) {
    init {
        Timber.d("$this I am created. ")
    }

    private val _currentUserFlow = MutableStateFlow<SimpleUser?>(null)
    val currentUserFlow = _currentUserFlow.filterNotNull()

    val currentUserId: Long
        get() = _currentUserFlow.value?.id ?: -1L


    internal val _currentStreamInfo = MutableStateFlow<StreamInfo?>(null)
    val currentStreamInfo: Flow<StreamInfo>
        get() = _currentStreamInfo.filterNotNull()
    /**
     * mapLatest cancels work for an older stream info when a newer one arrives, and emits null
     * when the stream has no streamer.
     */
    val currentStreamer:Flow<LiveStreamUser?> = currentStreamInfo.mapLatest { it.streamer }

    val currentStreamId: Long
        get() = _currentStreamInfo.value?.id ?: -1L

    val currentStreamUserId: Long
        get() = _currentStreamInfo.value?.streamer?.id ?: -1L

    val currentUserIsAStreamer: Boolean
        get() {
            // With no user loaded this is -1, and a missing streamer id (null) never equals it, so
            // the result is false; user 5 watching streamer 5 gives true.
            val userId = currentUserId
            return (_currentStreamInfo.value?.streamer?.id == userId)
        }

    val streamerFollowedLiveData = MutableLiveData<Boolean>()


    suspend fun refreshUser() {
        val user = bridge.getCurrentUser()
        // A StateFlow ignores a value equal to the current one, so refreshing an unchanged user
        // does not notify collectors again.
        _currentUserFlow.emit(user)
    }

    suspend fun setStreamInfo(streamInfo: StreamInfo) {
        _currentStreamInfo.emit(streamInfo)
    }

}
