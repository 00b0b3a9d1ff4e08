/*
 * Turns a JSON message into a notification event: the type field chooses the case, and for
 * notificationAdd the nested notification object is parsed by the shared Gson into a response and
 * mapped to the UI entity. Any other or missing type yields null.
 */
package com.peltaza.app.notificationcenter.remote.node

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.notificationcenter.entity.toUi
import com.peltaza.app.notificationcenter.remote.response.NotificationItemResponse
import com.google.gson.Gson
import org.json.JSONObject

@JvmField
val gson: Gson = GsonProvider.gson

fun JSONObject.toNotificationNodeEvent(): NotificationNodeEvent? {
    return when (optString("type")) {
        "notificationAdd" -> {
            // Parse or mapping errors are logged and become null instead of throwing, and a
            // missing notification object also gives null.
            runCatching {
                optJSONObject("notification")?.let { json ->
                    NotificationNodeEvent.NotificationAddEvent(
                            event = gson.fromJson<NotificationItemResponse>(json.toString(), NotificationItemResponse::class.java).toUi()
                    )
                }
            }.onFailure {
                AnalyticsLogger.logException(it)
            }.getOrNull()
        }

        else -> null
    }
}
