/*
 * Loads the video call settings from SettingsApi on IO and keeps the pending load in one shared
 * Deferred, so later callers await the same result until refresh replaces it. Any exception is
 * logged and becomes a null list. Changes go out as a one-entry map, and the reply text is checked
 * for a server error before it counts as success.
 */
package com.peltaza.app.videocall.settings

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.IO
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.ResponseBody
import timber.log.Timber

class VideoCallSettingsRepositoryImpl(private val api: SettingsApi) : VideoCallSettingsRepository {

    /**
     * Shared by loadVideoCallSettings and refresh; it stays null until one of them runs, and each
     * refresh replaces it.
     */
    private var videoCallSettingsList: Deferred<List<VideoCallSettingsItem>?>? = null

    override suspend fun loadVideoCallSettings(): List<VideoCallSettingsItem>? {
        // An existing load is reused even if it ended without a result
        val deferred = videoCallSettingsList
            ?: coroutineScope {
                // coroutineScope returns only after this async child completes, so the first
                // caller suspends until the load ends.
                videoCallSettingsList = async(IO) {
                    runCatching {
                        // A failed call or a failed cast yields null instead of throwing.
                        api.loadVideoCallSettings() as ArrayList<VideoCallSettingsItem>
                    }.onFailure {
                        AnalyticsLogger.logException(it)
                    }.getOrNull()
                }
                videoCallSettingsList
            }
        return deferred?.await()
    }

    override suspend fun refresh() {
        coroutineScope {
            // Callers still holding the previous Deferred get its old result.
            videoCallSettingsList = async(IO) {
                runCatching {
                    api.loadVideoCallSettings() as ArrayList<VideoCallSettingsItem>
                }.onFailure {
                    AnalyticsLogger.logException(it)
                }.getOrNull()
            }
        }
    }

    override suspend fun changeVideoCallSettings(key: String, value: Any): Result<String> {
        // For example, true becomes "1", false becomes "0", and 5 becomes "5".
        val serializedValue = if (value is Boolean) {
            if (value) "1" else "0"
        } else {
            value.toString()
        }

        val valueMap = mapOf(key to serializedValue)

        return runCatching { api.changeVideoCallSettings(valueMap) }
            .fold(onSuccess = {
                val response: ResponseBody = it
                try {
                    val responseString = response.string()
                    val error =
                        runCatching {
                            GsonProvider.gson.fromJson(
                                responseString,
                                ErrorResponse::class.java
                            )
                        }.getOrNull()

                    // A body that parses with a non-null error field fails with that
                    // ErrorResponse; a body that cannot be parsed, or has no error, succeeds with
                    // the raw text.
                    error?.error?.let { Result.failure(error) }
                        ?: Result.success(responseString)
                } catch (e: Throwable) {
                    Result.failure(e)
                } finally {
                    // This runs whether the read succeeded or threw, so the body is always
                    // released.
                    response.close()
                }
            }, onFailure = { Result.failure(it) })
    }

    override suspend fun disableVideoCalls(): Result<String> {
        Timber.d("disableVideoCalls() called")

        // Sends videoCallIsEnabled mapped to "0".
        return changeVideoCallSettings("videoCallIsEnabled", false)
    }
}
