/*
 * Declares the Retrofit endpoints for group chat: join, leave, mute, ping, paging messages and
 * members, sending, deleting and reporting messages, and marking a tutorial done. Each call is a
 * suspend function, so callers run it in a coroutine and get the parsed body or an exception.
 * Writes use form fields; reads and the delete use query parameters.
 */
package com.peltaza.app.groupchat.remote

import com.peltaza.app.groupchat.remote.response.ChatDetailsResponse
import com.peltaza.app.groupchat.remote.response.ChatMembersResponse
import com.peltaza.app.groupchat.remote.response.ChatMessageResponse
import com.peltaza.app.groupchat.remote.response.ChatResponse
import com.peltaza.app.groupchat.remote.response.ChatStatusResponse
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GroupChatApi {

    @FormUrlEncoded
    @POST("chat/join")
    suspend fun joinChat(
        @Field("chat_id") chatId: Long
    ): ChatStatusResponse

    @GET("chat/ping")
    suspend fun chatPing(): ChatStatusResponse

    /**
     * Both timestamps are nullable; Retrofit leaves a null query parameter out of the URL, so a
     * first load can send only chat_id.
     */
    @GET("chat/messages")
    suspend fun getChatMessages(
        @Query("chat_id") chatId: Long,
        @Query("ts") lastSessionEndTime: Long?,
        @Query("after_ts") lastItemTime: Long?,
    ): ChatResponse

    /**
     * Null message or attachment fields are dropped from the form body; a non-null attachment is
     * sent in its string form.
     */
    @FormUrlEncoded
    @POST("chat/messages")
    suspend fun sendChatMessage(
        @Field("chat_id") chatId: Long,
        @Field("type") type: Int,
        @Field("message") message: String?,
        @Field("a") attachment: Any?,
    ): ChatMessageResponse

    @FormUrlEncoded
    @POST("chat/leave")
    suspend fun leaveFromChart(
        @Field("chat_id") chatId: Long
    ): ChatStatusResponse

    @FormUrlEncoded
    @POST("chat/mute")
    suspend fun chatMute(
        @Field("chat_id") chatId: Long
    ): ChatStatusResponse

    @FormUrlEncoded
    @POST("chat/unmute")
    suspend fun chatUnMute(
        @Field("chat_id") chatId: Long
    ): ChatStatusResponse

    /**
     * No return type is declared, so the response body is not read into a model; a failed request
     * still surfaces as an exception.
     */
    @FormUrlEncoded
    @POST("chat/messages/report")
    suspend fun reportMessage(
        @Field("chat_id") chatId: Long,
        @Field("message_id") messageId: Long,
        @Field("reason_id") reason: Int?
    )

    @GET("chat/info")
    suspend fun getChatDetails(
        @Query("chat_id") chatId: Long
    ): ChatDetailsResponse

    @GET("chat/members")
    suspend fun getChatMembers(
        @Query("chat_id") chatId: Long,
        @Query("last_id") lastItemTime: Long?,
    ): ChatMembersResponse

    @FormUrlEncoded
    @POST("feed/tutorial/completed")
    suspend fun completeTutorial(
        @Field("type") type: Int,
    ): ChatStatusResponse

    @DELETE("chat/messages")
    suspend fun deleteChatMessage(
        @Query("chat_id") chatId: Long,
        @Query("id") id: Long
    ): ChatStatusResponse
}
