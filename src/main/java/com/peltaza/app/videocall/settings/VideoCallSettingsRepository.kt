/*
 * Defines suspend operations to refresh, load and change video call settings and to disable video
 * calls.
 */
package com.peltaza.app.videocall.settings

import com.peltaza.app.common.data.Result

interface VideoCallSettingsRepository {

    suspend fun refresh()

    suspend fun loadVideoCallSettings(): List<VideoCallSettingsItem>?

    suspend fun changeVideoCallSettings(key: String, newValue: Any): Result<String>

    suspend fun disableVideoCalls(): Result<String>

}
