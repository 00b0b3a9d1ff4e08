/*
 * Declares Retrofit calls for the chat-thread endpoints: voice message read marks, message removal
 * and thread deletion, the support bot's questions, buttons, contact form, rating and closing,
 * paged thread loading, sending each kind of message, read receipts and explicit-content handling.
 * Every call is a suspend function, so it must run inside a coroutine, and an unsuccessful HTTP
 * status surfaces as an exception. Calls typed ResponseBody hand back the raw body for the caller
 * to read, while the rest are parsed into response models by the converter the Retrofit instance
 * was built with. Several send methods share one POST path and differ only in the form fields they
 * send.
 */
package com.peltaza.app.presentation.ui.activities.thread.data

import androidx.annotation.Keep

import com.peltaza.app.data.model.pojo.payments.features.PaidFeatureResponse
import com.peltaza.app.data.model.pojo.thread.NewThreadResponse
import com.peltaza.app.data.model.pojo.thread.ThreadResponse
import com.peltaza.app.data.model.pojo.thread.autobot.AutobotResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.DeleteExplicitMessageResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.SetThreadExplicitFilterResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.UnblurExplicitMessageResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.UnmarkExplicitMessageResponse

import okhttp3.ResponseBody

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Keeps the interface and its annotations through code shrinking, because Retrofit reads them by
 * reflection at runtime.
 */
@Keep
interface ThreadApiService {
    @FormUrlEncoded
    @POST("/user/audio/listen")
    suspend fun markVoiceMessageAsRead(@Field("audio_id") audioId: Long): ResponseBody

    @POST("/messages/remove")
    suspend fun reportThread(
        @Query("user_id") userId: Long,
        @Query("ts") ts: Long,
    ): ResponseBody

    @DELETE("/messages/thread")
    suspend fun deleteThread(
        @Query("user_id") userId: Long,
        @Query("ts") ts: Long,
        @Query("ctx") ctx: String,
    ): ResponseBody

    @GET("/support/questions")
    suspend fun getAutobotQuestions(): AutobotResponse

    @FormUrlEncoded
    @POST("/support/click/button")
    suspend fun sendSupportButtonClick(
        @Field("button") button: String,
        @Field("message_ts") messageTs: Long?,
        @Field("button_type") buttonType: String,
        @Field("bot_id") botId: Long?,
        @Field("template_id") templateId: String,
    ): ResponseBody

    @FormUrlEncoded
    @POST("/support/contact")
    suspend fun sendFormToSupport(
        @Field("email") email: String,
        @Field("text") text: String,
    ): ResponseBody

    /**
     * A null feedback drops the feedback key, and only rate and dialog_id are posted.
     */
    @FormUrlEncoded
    @POST("/support/rate")
    suspend fun setRate(
        @Field("rate") rate: Int,
        @Field("dialog_id") dialogId: Long,
        @Field("feedback") feedback: String?,
    ): ResponseBody

    @FormUrlEncoded
    @POST("/support/dialogs/close")
    suspend fun setQuestionComplete(
        @Field("close_ticket") closeTicket: Int,
        @Field("dialog_id") dialogId: Long,
    ): ResponseBody

    @GET("/messages/thread?limit=$LIMIT")
    suspend fun getThreads(
        @Query("user_id") userId: Long,
        @Query("ts") timestamp: Long?,
        @Query("contact") contact: Long?,
        @Query("ctx") ctx: String,
    ): ThreadResponse

    /**
     * message and c are nullable, so either may be absent from the posted form.
     */
    @FormUrlEncoded
    @POST("/messages/crush")
    suspend fun sendMajorCrush(
        @Field("user_id") userId: Long,
        @Field("message") message: String?,
        @Field("c") c: String?,
    ): NewThreadResponse

    @GET("/messages/request")
    suspend fun chatRequest(@Query("user_id") userId: Long): PaidFeatureResponse

    /**
     * Posts the message body as the text field, whereas the other sends to this path post an
     * attachment under a, with type telling the kinds apart.
     */
    @FormUrlEncoded
    @POST("/messages/thread")
    suspend fun sendThread(
        @Field("user_id") userId: Long,
        @Field("text") text: String,
        @Field("c") c: String,
        @Field("type") type: Int,
        @Field("ctx") ctx: String,
    ): NewThreadResponse

    @FormUrlEncoded
    @POST("/messages/thread")
    suspend fun sendIceBreaker(
        @Field("user_id") userId: Long,
        @Field("a") attachmentJson: String,
        @Field("c") c: String,
        @Field("type") type: Int,
        @Field("ctx") ctx: String,
    ): NewThreadResponse

    @FormUrlEncoded
    @POST("/messages/thread")
    suspend fun sendBitmoji(
        @Field("user_id") userId: Long,
        @Field("a") attachmentJson: String,
        @Field("c") c: String,
        @Field("type") type: Int,
        @Field("ctx") ctx: String,
    ): NewThreadResponse

    @FormUrlEncoded
    @POST("/messages/thread")
    suspend fun sendImage(
        @Field("user_id") userId: Long,
        @Field("a") attachmentJson: String,
        @Field("c") c: String,
        @Field("type") type: Int,
        @Field("ctx") ctx: String,
    ): NewThreadResponse

    @FormUrlEncoded
    @POST("/messages/thread")
    suspend fun sendGif(
        @Field("user_id") userId: Long,
        @Field("a") attachmentJson: String,
        @Field("c") c: String,
        @Field("type") type: Int,
        @Field("ctx") ctx: String,
    ): NewThreadResponse

    /**
     * Spreads the location over bracketed keys a[title], a[address], a[lat] and a[lon] instead of
     * one JSON string; a null address omits a[address].
     */
    @FormUrlEncoded
    @POST("/messages/thread")
    suspend fun sendLocation(
        @Field("user_id") userId: Long,
        @Field("a[title]") title: String,
        @Field("a[address]") address: String?,
        @Field("a[lat]") lat: Double,
        @Field("a[lon]") lon: Double,
        @Field("c") c: String,
        @Field("type") type: Int,
        @Field("ctx") ctx: String,
    ): NewThreadResponse

    @FormUrlEncoded
    @POST("/messages/thread")
    suspend fun sendMediaMessage(
        @Field("user_id") userId: Long,
        @Field("a") attachmentJson: String,
        @Field("c") c: String,
        @Field("type") type: Int,
        @Field("ctx") ctx: String,
    ): NewThreadResponse

    @FormUrlEncoded
    @POST("/messages/read")
    suspend fun sendWasRead(
        @Field("user_id") userId: Long,
        @Field("ctx") ctx: String,
    ): ResponseBody

    /**
     * The message identifier is posted under the ts key, here and in the unmark and unblur calls
     * that follow.
     */
    @FormUrlEncoded
    @POST("/messages/explicit/delete")
    suspend fun deleteExplicitMessage(
        @Field("user_id") userId: Long,
        @Field("ts") messageTaskId: Long,
    ): DeleteExplicitMessageResponse

    @FormUrlEncoded
    @POST("/messages/explicit/unmark")
    suspend fun unmarkExplicitMessage(
        @Field("user_id") userId: Long,
        @Field("ts") messageTaskId: Long,
    ): UnmarkExplicitMessageResponse

    @FormUrlEncoded
    @POST("/messages/explicit/unblur")
    suspend fun unblurExplicitMessage(
        @Field("user_id") userId: Long,
        @Field("ts") messageTaskId: Long,
    ): UnblurExplicitMessageResponse

    /**
     * The Boolean goes through Retrofit's default string conversion, so the form carries
     * enabled=true or enabled=false.
     */
    @FormUrlEncoded
    @POST("/messages/explicit/settings")
    suspend fun setThreadExplicitFilter(
        @Field("opponent_id") opponentId: Long,
        @Field("enabled") enabled: Boolean,
    ): SetThreadExplicitFilterResponse

    companion object {
        const val LIMIT = 30
    }
}
