/*
 * Declares the data operations the thread screen relies on, with names and parameters that roughly
 * follow ThreadApiService while results come wrapped in Result. Most members are suspend functions
 * that hand back one Result, so callers await them from a coroutine. sendMajorCrush is the
 * exception: it returns nothing and reports through a state callback and a promo-offer callback.
 * setIsSupportBotCreate is a plain setter whose flag is held by the implementation.
 */
package com.peltaza.app.presentation.ui.activities.thread.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.data.model.pojo.payments.features.PaidFeatureResponse
import com.peltaza.app.data.model.pojo.thread.NewThreadResponse
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.ThreadResponse
import com.peltaza.app.data.model.pojo.thread.autobot.AutobotResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.DeleteExplicitMessageResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.SetThreadExplicitFilterResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.UnblurExplicitMessageResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.UnmarkExplicitMessageResponse

interface ThreadRepository {
    suspend fun markVoiceMessageAsRead(audioId: Long): Result<String>
    /**
     * Unlike deleteThread, the user identifier here is named userId rather than opponentId.
     */
    suspend fun reportThread(userId: Long, messageTaskId: Long, contextId: String): Result<String>
    suspend fun deleteThread(
        opponentId: Long,
        messageTaskId: Long,
        contextId: String,
    ): Result<String>
    suspend fun getAutobotQuestions(): Result<AutobotResponse>
    /**
     * Both arguments are nullable, although ThreadApiService.sendFormToSupport takes non-null
     * email and text.
     */
    suspend fun sendFormToSupport(name: String?, email: String?): Result<String>
    suspend fun sendWasRead(userId: Long, currentCTXUUID: String): Result<String>
    suspend fun setRate(clickedTextId:Int, ts:Long,  ratingText: String?): Result<String>
    suspend fun setQuestionComplete(didQuestionGetAnswer: Int, ts: Long): Result<String>
    suspend fun setThreadExplicitFilter(userID: Long, isFilterExplicit: Boolean): Result<SetThreadExplicitFilterResponse>
    suspend fun deleteExplicitMessage(userId: Long, message_task_id: Long): Result<DeleteExplicitMessageResponse>
    suspend fun unmarkExplicitMessage(userId: Long, message_task_id: Long): Result<UnmarkExplicitMessageResponse>
    suspend fun unblurExplicitMessage(userId: Long, message_task_id: Long): Result<UnblurExplicitMessageResponse>
    /**
     * Not a suspend function, so it can be called from any thread without awaiting.
     */
    fun setIsSupportBotCreate(isSupportBotCreate: Boolean)
    /**
     * ts is nullable, whereas loadThreads takes no timestamp at all.
     */
    suspend fun loadMoreThreads(userId: Long, ts: Long?, currentCTXUUID: String): Result<ThreadResponse>
    suspend fun loadThreads(userId: Long, currentCTXUUID: String): Result<ThreadResponse>
    /**
     * Delivers outcomes through callbacks, not a return value; onPromoOffer receives a payment
     * type, a Result of PromoOffer and an isMinor flag.
     */
    suspend fun sendMajorCrush(
        userId: Long,
        lastMsg: Thread,
        state: (Result<NewThreadResponse>) -> Unit,
        onPromoOffer: (paymentType: Int, result: Result<PromoOffer>, isMinor: Boolean) -> Unit
    )

    suspend fun chatRequest(userId: Long): Result<PaidFeatureResponse>
    suspend fun sendThread(userId: Long, text: String, uploadId: String): Result<NewThreadResponse>
    suspend fun sendAudioMessage(
        userId: Long,
        content: String,
        uploadId: String
    ): Result<NewThreadResponse>

    /**
     * sendVideo and sendVideoMessage take identical parameters, so callers choose between them by
     * name alone.
     */
    suspend fun sendVideo(userId: Long, content: String, uploadId: String): Result<NewThreadResponse>
    suspend fun sendVideoMessage(userId: Long, content: String, uploadId: String): Result<NewThreadResponse>
    suspend fun sendIceBreaker(userId: Long, icebreaker: String, uploadId: String): Result<NewThreadResponse>
    suspend fun sendImage(userId: Long, image: String, uploadId: String): Result<NewThreadResponse>
    suspend fun sendGif(userId: Long, gif: String, uploadId: String): Result<NewThreadResponse>
    suspend fun sendLocation(userId: Long, name: String?, address: String?, lat: Double, lon: Double, uploadId: String): Result<NewThreadResponse>
    suspend fun sendBitmoji(userId: Long, imageId: String, uploadId: String): Result<NewThreadResponse>
    /**
     * Overloads the text sendThread, and Kotlin picks between them by whether the second argument
     * is a String or a Thread.
     */
    suspend fun sendThread(userId: Long, msg: Thread, uploadId: String): Result<NewThreadResponse>
}
