/*
 * Wraps group-chat API calls in Result values and turns chat responses into list entities for
 * display. Each loader runs the request through safeApiCall, which turns thrown exceptions, server
 * errors and failed validation into failures, then through mapValid, which maps a valid body or
 * passes the failure on. loadChatItems also updates read-time and tutorial state kept on the
 * repository. Because each call shifts the stored read time before saving the new one, the unread
 * marker compares against the read time from the previous load. The action methods return nothing
 * and log any thrown exception instead of passing it on.
 */
package com.peltaza.app.groupchat.remote

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.groupchat.entity.ChatDateItemEntity
import com.peltaza.app.groupchat.entity.ChatDetailItemType
import com.peltaza.app.groupchat.entity.ChatDetailItemsEntity
import com.peltaza.app.groupchat.entity.ChatEmptyItemEntity
import com.peltaza.app.groupchat.entity.BaseChatItemEntity
import com.peltaza.app.groupchat.entity.ChatInfoEntity
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.entity.ChatItemsEntity
import com.peltaza.app.groupchat.entity.ChatLoadingItemEntity
import com.peltaza.app.groupchat.entity.ChatMemberItemEntity
import com.peltaza.app.groupchat.entity.ChatUnreadItemEntity
import com.peltaza.app.groupchat.remote.response.ChatDetailsResponse
import com.peltaza.app.groupchat.remote.response.ChatMembersResponse
import com.peltaza.app.groupchat.remote.response.ChatMessageResponse
import com.peltaza.app.groupchat.remote.response.ChatResponse
import com.peltaza.app.groupchat.remote.response.mapToChatItemEntity
import com.peltaza.app.groupchat.remote.response.mapToChatMemberItemEntity
import java.util.concurrent.TimeUnit

class GroupChatRepository(val api: GroupChatApi) {

    var chatId: Long? = -1
    /**
     * Read time saved by the previous loadChatItems call. It stays null after the first load,
     * because userReadTime starts as null.
     */
    var lastUserReadTime: Long? = null
    var userReadTime: Long? = null
    var lastMemberId: Long? = null
    var tutorialType: Int? = null
    var lastTs: Long? = null

    /**
     * Runs the request and wraps the response: an error from the server or any thrown
     * exception becomes a failure, a response that does not validate is an invalid-data failure.
     */
    private inline fun <T : BaseModel> safeApiCall(call: () -> T): Result<T> = try {
        val response = call()
        val error = response.error
        when {
            error != null -> Result.failure(ErrorResponse(error))
            // The throw is caught by the catch below, so a response that fails validation comes
            // back as Result.failure(InvalidDataThrowable) rather than escaping.
            !response.validate() -> throw InvalidDataThrowable()
            else -> Result.success(response)
        }
    } catch (e: Throwable) {
        Result.failure(e)
    }

    /**
     * Maps valid data; otherwise keeps the failure, or reports invalid data when there is no error.
     */
    private inline fun <T : BaseModel, R : Any> Result<T>.mapValid(transform: (T) -> R?): Result<R> {
        // A failure is wrapped again with its error so that the result type changes from T to R
        // without calling transform.
        if (isFailure()) {
            return Result.failure(errorResponse())
        }
        val data = getOrNull()
        return when {
            // The body is validated a second time here. A transform that returns null, such as a
            // missing members list, is still passed to Result.
            data != null && data.validate() -> Result(transform(data))
            // Reached only when the data is null or fails validation. A server error wins over the
            // generic invalid-data failure.
            data?.error != null -> Result.failure(errorResponse())
            else -> Result.failure(InvalidDataThrowable())
        }
    }

    suspend fun loadChatDetails(chatId: Long) = safeApiCall {
        api.getChatDetails(chatId)
    }.mapValid {
        ChatDetailItemsEntity(
            type = when (it.info?.type) {
                1 -> ChatDetailItemType.EXPERIENCE
                2 -> ChatDetailItemType.COMMUNITY
                else -> null
            },
            canDelete = it.info?.canDelete,
            isMuted = it.info?.isMuted,
            shareLink = it.info?.shareLink,
            members = it.info?.members?.map { member -> member.mapToChatMemberItemEntity() }
        )
    }

    /**
     * A non-null lastTs marks this as a pagination request. The cursor is sent as lastItemTime.
     */
    suspend fun loadChatItems(
        chatId: Long,
        lastTs: Long? = null,
        cursor: Long? = null
    ) = safeApiCall {
        api.getChatMessages(
            chatId = chatId,
            lastSessionEndTime = lastTs,
            lastItemTime = cursor,
        )
    }.mapValid { chatResponse ->
        this.lastTs = lastTs
        // Order matters: the old userReadTime has to move into lastUserReadTime before it is
        // overwritten, or the unread check would compare against the current read time.
        lastUserReadTime = userReadTime
        userReadTime = chatResponse.readTime
        tutorialType = chatResponse.tutorial

        // This uses the lastTs parameter, not the property that was just assigned.
        val isPagination = lastTs != null
        val chatInfo = ChatInfoEntity(
            title = chatResponse.chatInfo?.title,
        )
        val chatItems = chatResponse.chatItems?.map { item -> item.mapToChatItemEntity() } ?: listOf()
        val chatItemsWithExtra = mutableListOf<BaseChatItemEntity>().apply {
            var isUnreadItem = false

            // The loading item leads the list only when there are messages. This is why the list
            // stays empty, and can get the empty item, only when no messages came back.
            if (chatItems.isNotEmpty()) {
                add(ChatLoadingItemEntity())
            }

            chatItems.forEachIndexed { index, chatItemEntity ->
                val nextItem = chatItems.getOrNull(index + 1)

                // For example, with lastUserReadTime 1000, the first message from someone else
                // with ts 1200 gets one unread marker before it, and later unread messages get
                // none. If lastUserReadTime is null, the check compares against Long.MAX_VALUE, so
                // no marker appears.
                if (!chatItemEntity.isOwn
                    && chatItemEntity.ts > (lastUserReadTime ?: Long.MAX_VALUE)
                    && !isUnreadItem
                ) {
                    add(ChatUnreadItemEntity(ts = chatItemEntity.ts))
                    isUnreadItem = true
                }

                // A date separator goes between messages more than 30 minutes apart
                if (nextItem != null) {
                    // For example, ts 0 and a next ts of 1,860,000 ms give 31 minutes, which adds
                    // a date item carrying the next message's ts. A gap of 30 minutes 59 seconds
                    // truncates to 30, so no separator is added. If the next ts is earlier, the
                    // diff is negative and no separator is added.
                    val diff = nextItem.ts - chatItemEntity.ts
                    val minutes = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS).toInt()

                    if (minutes > 30) {
                        add(chatItemEntity)
                        add(ChatDateItemEntity(ts = nextItem.ts))
                    } else {
                        add(chatItemEntity)
                    }
                } else {
                    add(chatItemEntity)
                }
            }

            // An empty first page shows the empty-state item. An empty pagination page adds
            // nothing.
            if (isEmpty() && !isPagination) {
                add(ChatEmptyItemEntity())
            }
        }

        ChatItemsEntity(
            chatItems = chatItemsWithExtra,
            readTime = chatResponse.readTime,
            unreadCount = chatResponse.unreadCount,
            participantCount = chatResponse.participantCount,
            chatInfo = chatInfo,
            deepLink = chatResponse.deepLink,
            isJoined = chatResponse.isJoined
        )
    }

    /**
     * lastMemberId is sent as the lastItemTime cursor. A response without members maps to null
     * through mapValid.
     */
    suspend fun loadMembers(
        chatId: Long,
        lastMemberId: Long,
    ) = safeApiCall {
        api.getChatMembers(
            chatId = chatId,
            lastItemTime = lastMemberId,
        )
    }.mapValid {
        it.members?.map { item -> item.mapToChatMemberItemEntity() }
    }

    suspend fun sendMessage(
        chatId: Long,
        type: Int,
        text: String?,
        units: Any?,
    ) = safeApiCall {
        api.sendChatMessage(
            chatId = chatId,
            type = type,
            message = text,
            attachment = units,
        )
    }.mapValid {
        // The sent message comes back as a single chat item entity, or null when the response has
        // no message.
        it.message?.mapToChatItemEntity()
    }

    /**
     * Failures are only logged. The caller cannot tell whether the deletion succeeded.
     */
    suspend fun deleteMessage(chatId: Long, messageId: Long) {
        try {
            api.deleteChatMessage(chatId, messageId)
        } catch (expected: Throwable) {
            AnalyticsLogger.logException(expected)
        }
    }

    suspend fun reportMessage(chatId: Long, messageId: Long, reason: Int?) {
        try {
            api.reportMessage(chatId, messageId, reason)
        } catch (expected: Throwable) {
            AnalyticsLogger.logException(expected)
        }
    }

    suspend fun leaveFromChat(chatId: Long) {
        try {
            api.leaveFromChart(chatId)
        } catch (expected: Throwable) {
            AnalyticsLogger.logException(expected)
        }
    }

    suspend fun joinChat(chatId: Long) {
        try {
            api.joinChat(chatId)
        } catch (expected: Throwable) {
            AnalyticsLogger.logException(expected)
        }
    }

    suspend fun chatMuteChange(chatId: Long, mute: Boolean) {
        try {
            // true calls the mute endpoint and false calls the unmute endpoint. Either failure is
            // logged and not rethrown.
            if (mute) {
                api.chatMute(chatId)
            } else {
                api.chatUnMute(chatId)
            }
        } catch (expected: Throwable) {
            AnalyticsLogger.logException(expected)
        }
    }

    suspend fun completeTutorial(type: Int) {
        try {
            api.completeTutorial(type)
        } catch (expected: Throwable) {
            AnalyticsLogger.logException(expected)
        }
    }

    suspend fun chatPing() {
        try {
            api.chatPing()
        } catch (expected: Throwable) {
            AnalyticsLogger.logException(expected)
        }
    }
}
