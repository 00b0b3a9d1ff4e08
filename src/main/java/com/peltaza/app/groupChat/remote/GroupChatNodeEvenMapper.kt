/*
 * Turns an incoming JSON object into a typed group chat event, choosing the event by its "type"
 * field. Deletion and join notices read their fields with opt getters, so a missing key becomes 0.
 * Numeric types are parsed with Gson into a message, mapped to an entity, and dropped when the
 * sender is the device owner. Unknown types and failing input yield null instead of throwing.
 */
package com.peltaza.app.groupchat.remote

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.groupchat.remote.response.ChatItemResponse
import com.peltaza.app.groupchat.remote.response.mapToChatItemEntity
import org.json.JSONObject
import timber.log.Timber

private val gson = GsonProvider.gson

fun JSONObject.toGroupChatNodeEvent(): GroupChatNodeEvent? {
    val type = optString("type")
    return when (type) {
        "deleteMessage" -> {
            val chatId = optLong("chatId")
            val messageId = optLong("id")
            GroupChatNodeEvent.DeleteChatItemEvent(
                chatId = chatId,
                messageId = messageId
            )
        }

        "joinedToChat" -> {
            val chatId = optLong("chatId")
            val count = optInt("count")
            GroupChatNodeEvent.JoinToChatEvent(
                chatId = chatId,
                count = count
            )
        }

        else -> {
            // Only numeric types are chat messages
            if (type.toIntOrNull() == null) return null
            try {
                val chatId = optLong("chatId")
                // Reparses the whole object's JSON text, so the message fields sit at the top
                // level beside type and chatId.
                val messageResponse = gson.fromJson(
                    /* json = */ toString(),
                    /* classOfT = */ ChatItemResponse::class.java
                )
                val messageEntity = messageResponse.mapToChatItemEntity()
                if (messageEntity.user != null &&
                    messageEntity.user.id == OwnerPrefs.sharedPreferences.getLong("ownerId", -1L) // Filter self messages
                ) return null
                GroupChatNodeEvent.NewChatItemEvent(
                    chatItem = messageEntity,
                    chatId = chatId
                )
            } catch (t: Throwable) {
                Timber.d(t)
                AnalyticsLogger.logException(t)
                null
            }
        }
    }
}
