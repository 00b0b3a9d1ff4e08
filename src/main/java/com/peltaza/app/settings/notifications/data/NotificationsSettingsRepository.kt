/*
 * Wraps each notifications-settings API call in the same pattern. The call runs inside
 * runCatching. A server error field becomes a ServerResponseThrowable, and a response that fails
 * validate() becomes an InvalidDataThrowable. The outcome is folded into the app's Result type,
 * and successful responses are mapped to entities or Unit. The only shared state is the injected
 * api, and no method depends on another having been called first.
 */
package com.peltaza.app.settings.notifications.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.data.throwable.ServerResponseThrowable
import com.peltaza.app.settings.notifications.data.api.EmptyResponse
import com.peltaza.app.settings.notifications.data.api.NotificationsSettingsApi
import com.peltaza.app.settings.notifications.data.api.NotificationsSettingsResponse
import com.peltaza.app.settings.notifications.data.api.NotificationsSettingsStreamersResponse
import com.peltaza.app.settings.notifications.data.entity.NotificationsItemTypeEntity
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsSectionEntity
import com.peltaza.app.settings.notifications.data.entity.toEntity

class NotificationsSettingsRepository(val api: NotificationsSettingsApi) {

    /**
     * Null section titles become an empty string, null item lists become an empty list, and
     * missing settings or sections yield an empty success rather than a failure.
     */
    suspend fun getNotificationSettings(): Result<List<NotificationsSettingsSectionEntity>> {
        val result: Result<NotificationsSettingsResponse> = runCatching {
            val response = api.getSettings()

            // The error field is checked before validate(), so a response that carries an error is
            // always reported as a server error, even if it would also fail validation.
            response.error?.let { throw ServerResponseThrowable(it) }
            if (!response.validate()) {
                throw InvalidDataThrowable()
            }

            response
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(it) }
        )

        // Any throwable caught above, including network exceptions, leaves through errorResponse()
        // here, so callers see the app's failure form rather than the raw throwable.
        if (result.isFailure()) {
            return Result.failure(result.errorResponse())
        }
        val response = result.getOrNull()
        return if (response != null && response.validate()) {
            // Each section keeps its order, and its items are converted one by one with
            // toEntity().
            val model = response.settings?.sections?.map {
                NotificationsSettingsSectionEntity(
                    title = it.title ?: "",
                    items = it.items?.map { it.toEntity() } ?: emptyList()
                )
            }

            Result.success(model ?: emptyList())
        } else if (response?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            // Neither valid data nor a server error
            Result.failure(InvalidDataThrowable())
        }
    }

    suspend fun submitNotificationsSettings(sections: List<NotificationsSettingsSectionEntity>): Result<Unit> {
        val result: Result<EmptyResponse> = runCatching {
            // Keys are item groups, so duplicate groups collapse. For example, two switches in
            // group "live", enabled then disabled, send "live" → 0, because the last one wins.
            val list = mutableMapOf<String, Int>()
            // Items from every section are flattened, and only SWITCH items are sent; items of any
            // other type never reach the request.
            sections
                .flatMap { it.items }
                .filter { it.type == NotificationsItemTypeEntity.SWITCH }
                .forEach {
                    // Enabled state is encoded as 1 or 0 for the request body.
                    val value = if (it.isEnabled) 1 else 0
                    list[it.group] = value
                }

            // The map is sent even when empty, for example when no section holds a switch.
            val response = api.updateSettings(list)

            response.error?.let { throw ServerResponseThrowable(it) }
            if (!response.validate()) {
                throw InvalidDataThrowable()
            }

            response
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(it) }
        )

        if (result.isFailure()) {
            return Result.failure(result.errorResponse())
        }
        val response = result.getOrNull()
        return if (response != null && response.validate()) {
            Result.success(Unit)
        } else if (response?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            Result.failure(InvalidDataThrowable())
        }
    }

    /**
     * Builds the streamer list from the first entry of the response's items only. Any later
     * entries are ignored, and an empty or missing list gives an empty success.
     */
    suspend fun getNotificationsStreamers(): Result<List<NotificationsSettingsItemEntity>> {
        val result: Result<NotificationsSettingsStreamersResponse> = runCatching {
            val response = api.getNotificationsStreamers()

            response.error?.let { throw ServerResponseThrowable(it) }
            if (!response.validate()) {
                throw InvalidDataThrowable()
            }

            response
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(it) }
        )

        if (result.isFailure()) {
            return Result.failure(result.errorResponse())
        }
        val response = result.getOrNull()
        return if (response != null && response.validate()) {
            // For example, a response with two item groups yields only the entities of the first
            // group.
            val model = response.items?.firstOrNull()?.items?.map { it.toEntity() }

            Result.success(model ?: emptyList())
        } else if (response?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            Result.failure(InvalidDataThrowable())
        }
    }

    /**
     * Unlike submitNotificationsSettings, every given item is sent with no type filter.
     */
    suspend fun submitStreamersSettings(streamers: List<NotificationsSettingsItemEntity>): Result<Unit> {
        val result: Result<EmptyResponse> = runCatching {
            val map = mutableMapOf<String, Int>()
            streamers.forEach {
                val value = if (it.isEnabled) 1 else 0
                // Duplicate groups overwrite earlier values, so the last item in the list decides
                // that group's 1 or 0.
                map[it.group] = value
            }

            val response = api.updateStreamers(map)

            response.error?.let { throw ServerResponseThrowable(it) }
            if (!response.validate()) {
                throw InvalidDataThrowable()
            }

            response
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(it) }
        )

        if (result.isFailure()) {
            return Result.failure(result.errorResponse())
        }
        val response = result.getOrNull()
        return if (response != null && response.validate()) {
            Result.success(Unit)
        } else if (response?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            Result.failure(InvalidDataThrowable())
        }
    }

    /**
     * The duration is passed to the API unchanged; no range check or unit conversion happens here.
     */
    suspend fun submitNotificationsSnooze(snoozeDuration: Long): Result<Unit> {
        val result: Result<EmptyResponse> = runCatching {
            val response = api.submitNotificationsSnooze(snoozeDuration)

            response.error?.let { throw ServerResponseThrowable(it) }
            if (!response.validate()) {
                throw InvalidDataThrowable()
            }

            response
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(it) }
        )

        if (result.isFailure()) {
            return Result.failure(result.errorResponse())
        }
        val response = result.getOrNull()
        return if (response != null && response.validate()) {
            Result.success(Unit)
        } else if (response?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            Result.failure(InvalidDataThrowable())
        }
    }

    /**
     * Clears the snooze with the same error and validation handling as the submit calls. A success
     * carries no data, only Unit.
     */
    suspend fun deleteNotificationsSnooze(): Result<Unit> {
        val result: Result<EmptyResponse> = runCatching {
            val response = api.deleteNotificationsSnooze()

            response.error?.let { throw ServerResponseThrowable(it) }
            if (!response.validate()) {
                throw InvalidDataThrowable()
            }

            response
        }.fold(
            onSuccess = { Result.success(it) },
            onFailure = { Result.failure(it) }
        )

        if (result.isFailure()) {
            return Result.failure(result.errorResponse())
        }
        val response = result.getOrNull()
        return if (response != null && response.validate()) {
            Result.success(Unit)
        } else if (response?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            Result.failure(InvalidDataThrowable())
        }
    }
}
