/*
 * Wraps the thread (chat) HTTP API behind the ThreadRepository interface and turns every call into
 * the app's own Result type instead of letting exceptions escape. Typed calls go through the
 * private validated helper, which checks the model's error field and then validate(). Endpoints
 * that return a raw body read it as a string and probe it for an ErrorResponse. Thread loading
 * also consumes a one-shot support-bot flag, which setIsSupportBotCreate arms before the next
 * load. Major-crush sending is handed to MajorCrushService, which reports through callbacks
 * instead of a return value.
 */
package com.peltaza.app.presentation.ui.activities.thread.data

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.model.pojo.payments.features.PaidFeatureResponse
import com.peltaza.app.data.model.pojo.thread.NewThreadResponse
import com.peltaza.app.data.model.pojo.thread.ThreadResponse
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.autobot.AutobotResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.DeleteExplicitMessageResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.SetThreadExplicitFilterResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.UnblurExplicitMessageResponse
import com.peltaza.app.data.model.pojo.thread.excplicit_content.UnmarkExplicitMessageResponse
import com.peltaza.app.data.service.SocketConnection
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService

/**
 * Holds no cached data; its only mutable state is isSupportBotCreate, so apart from thread loading
 * each call depends only on its arguments and the ThreadApiService response.
 */
class ThreadRepositoryImpl constructor(
    private val apiService: ThreadApiService,
    private val majorCrushService: MajorCrushService,
) : ThreadRepository {
    // One-shot flag: sent with the next thread load only, then reset
    private var isSupportBotCreate = false

    override suspend fun chatRequest(
        chatId: Long,
    ): Result<PaidFeatureResponse> {
        // chatId is sent as the API's userId parameter; the typed response is checked by
        // validated, so a non-null error field yields an ErrorResponse failure.
        return validated {
            apiService.chatRequest(userId = chatId)
        }
    }

    override suspend fun deleteExplicitMessage(
        chatId: Long, messageId: Long,
    ): Result<DeleteExplicitMessageResponse> {
        return validated {
            apiService.deleteExplicitMessage(userId = chatId, messageTaskId = messageId)
        }
    }

    /**
     * Returns the raw response body as the success value rather than a parsed model, so callers
     * get whatever text the server sent.
     */
    override suspend fun deleteThread(
        chatId: Long,
        threadId: Long,
        reason: String,
    ): Result<String> {
        return try {
            // use closes the response body when the block ends, including when string() or parsing
            // throws.
            apiService.deleteThread(
                userId = chatId,
                ts = threadId,
                ctx = reason
            ).use {
                // The body can be read only once, so it is kept in a local and reused both for the
                // error probe and for the success value.
                val string = it.string()

                // The body is parsed as an ErrorResponse only to test for an error; if Gson
                // throws, for example on a body that is not a JSON object, the probe yields null
                // and the call counts as a success.
                val errorResponse = try {
                    GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }

                // A body such as {"error":"x"} fails with the parsed ErrorResponse itself as the
                // throwable; a JSON body without an error field succeeds with the full text.
                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(string)
                }
            }
        } catch (e: Throwable) {
            // Network and I/O exceptions from the request become failures here, so nothing is
            // thrown to the caller.
            Result.failure(e)
        }
    }

    override suspend fun getAutobotQuestions(
    ): Result<AutobotResponse> {
        return validated {
            apiService.getAutobotQuestions()
        }
    }

    /**
     * Loads one page of threads; paginationKey is passed as the timestamp, so null asks for the
     * first page, which is how loadThreads uses it.
     */
    override suspend fun loadMoreThreads(
        chatId: Long,
        paginationKey: Long?,
        query: String,
    ): Result<ThreadResponse> {
        return validated {
            // The flag is cleared before the request is made, so it is used up even when the
            // request then fails, and only the first load after setIsSupportBotCreate(true) sends
            // contact = 1.
            val supportBotFlag = if (isSupportBotCreate) {
                isSupportBotCreate = false
                1L
            } else {
                null
            }

            // The search text travels as ctx; when the flag is not set, contact is null.
            apiService.getThreads(
                userId = chatId,
                timestamp = paginationKey,
                contact = supportBotFlag,
                ctx = query,
            )
        }.let { result ->
            if (result.isFailure()) {
                // A failure from validated, whether a server error, invalid data or a thrown
                // exception, is passed on as result.errorResponse().
                return@let Result.failure(result.errorResponse())
            }

            val baseModel = result.getOrNull()

            when {
                // The success branch of validated has already passed validate(), yet this check is
                // repeated; a null or invalid model fails with its error if present and otherwise
                // with InvalidDataThrowable.
                baseModel == null || !baseModel.validate() -> when {
                    baseModel?.error != null -> {
                        Result.failure(result.errorResponse())
                    }

                    else -> {
                        Result.failure(InvalidDataThrowable())
                    }
                }

                else -> {
                    // Only the thread-list response is marked as coming from the network; other
                    // methods return their models untouched.
                    Result.success(
                        value = baseModel.apply {
                            // isNetwork is set on the same instance that is returned, so callers
                            // receive the mutated object.
                            isNetwork = true
                        }
                    )
                }
            }
        }
    }

    override suspend fun loadThreads(
        chatId: Long,
        query: String,
    ): Result<ThreadResponse> {
        // Reuses the paging path with no key, so it also consumes the support-bot flag.
        return loadMoreThreads(
            chatId = chatId,
            paginationKey = null,
            query = query,
        )
    }

    /**
     * Same raw-body pattern as deleteThread: the audio id is sent, and the body text or a parsed
     * ErrorResponse comes back.
     */
    override suspend fun markVoiceMessageAsRead(messageId: Long): Result<String> {
        return try {
            apiService.markVoiceMessageAsRead(audioId = messageId).use {
                val string = it.string()

                val errorResponse = try {
                    GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(string)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun reportThread(chatId: Long, messageId: Long, reason: String): Result<String> {
        return try {
            // Sends the chat id and message id as userId and ts; the response is handled with the
            // same raw-body error probe.
            apiService.reportThread(userId = chatId, ts = messageId).use {
                val string = it.string()

                val errorResponse = try {
                    GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(string)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * sendAudioMessage, sendVideo and sendVideoMessage all call sendMediaMessage and differ only
     * in the integer literal passed fourth.
     */
    override suspend fun sendAudioMessage(
        chatId: Long,
        message: String,
        completeURL: String,
    ): Result<NewThreadResponse> {
        return validated {
            // Every send passes SocketConnection.randomId, read at call time, alongside the chat
            // id, text and completeURL.
            apiService.sendMediaMessage(
                chatId,
                message,
                SocketConnection.randomId,
                13,
                completeURL,
            )
        }
    }

    override suspend fun sendBitmoji(
        chatId: Long,
        message: String,
        completeURL: String,
    ): Result<NewThreadResponse> {
        // Bitmoji, GIF, ice-breaker and image sends each have their own endpoint and their own
        // fixed integer literal, but share the validated error handling.
        return validated {
            apiService.sendBitmoji(
                chatId,
                message,
                SocketConnection.randomId,
                20,
                completeURL,
            )
        }
    }

    override suspend fun sendFormToSupport(email: String?, description: String?): Result<String> {
        return try {
            // Null email or description is sent as an empty string, so the endpoint always
            // receives both fields.
            apiService.sendFormToSupport(email = email.orEmpty(), text = description.orEmpty()).use {
                val string = it.string()

                val errorResponse = try {
                    GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(string)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }


    override suspend fun sendGif(
        chatId: Long,
        message: String,
        completeUrl: String,
    ): Result<NewThreadResponse> {
        return validated {
            // GIF send; the arguments are positional, so their order must match the
            // ThreadApiService declaration.
            apiService.sendGif(
                chatId,
                message,
                SocketConnection.randomId,
                2,
                completeUrl,
            )
        }
    }

    override suspend fun sendIceBreaker(
        chatId: Long,
        message: String,
        completeURL: String,
    ): Result<NewThreadResponse> {
        return validated {
            // Ice-breaker send with its own fixed type literal; a server error or failed
            // validation becomes a failure.
            apiService.sendIceBreaker(
                chatId,
                message,
                SocketConnection.randomId,
                7,
                completeURL,
            )
        }
    }

    override suspend fun sendImage(
        chatId: Long,
        message: String,
        completeUrl: String,
    ): Result<NewThreadResponse> {
        return validated {
            // Image send; completeUrl is forwarded unchanged.
            apiService.sendImage(
                chatId,
                message,
                SocketConnection.randomId,
                3,
                completeUrl,
            )
        }
    }

    override suspend fun sendLocation(
        chatId: Long,
        message: String?,
        formattedAddress: String?,
        latitude: Double,
        longitude: Double,
        completeURL: String,
    ): Result<NewThreadResponse> {
        // Only the message defaults to an empty string; formattedAddress stays nullable, and
        // latitude and longitude are sent as given.
        return validated {
            apiService.sendLocation(
                chatId,
                message.orEmpty(),
                formattedAddress,
                latitude,
                longitude,
                SocketConnection.randomId,
                5,
                completeURL,
            )
        }
    }

    /**
     * Returns nothing itself; the outcome reaches the caller through onResult when the feature is
     * consumed, or through onPromoResult when MajorCrushService offers a promotion instead.
     */
    override suspend fun sendMajorCrush(
        chatId: Long,
        thread: Thread,
        onResult: (Result<NewThreadResponse>) -> Unit,
        onPromoResult: (Int, Result<PromoOffer>, Boolean) -> Unit
    ) {
        // Only chatId and thread.message go into the MajorCrush action; the rest of the Thread is
        // not used here.
        majorCrushService.consumeFeatureOrShowPromo(
            action = MajorCrushService.MajorCrush(
                userId = chatId,
                message = thread.message,
            ),
            onResult = onResult,
            onPromo = onPromoResult
        )
    }

    override suspend fun sendThread(
        chatId: Long,
        thread: Thread,
        completeURL: String,
    ): Result<NewThreadResponse> {
        return validated {
            // Unlike the overload below, the message type comes from thread.type, and a null
            // thread.message is sent as an empty string.
            apiService.sendThread(
                chatId,
                thread.message.orEmpty(),
                SocketConnection.randomId,
                thread.type,
                completeURL,
            )
        }
    }

    override suspend fun sendVideo(
        chatId: Long,
        message: String,
        completeURL: String,
    ): Result<NewThreadResponse> {
        return validated {
            // Video send through the shared media endpoint, told apart from audio and video
            // messages only by its literal.
            apiService.sendMediaMessage(
                chatId,
                message,
                SocketConnection.randomId,
                9,
                completeURL,
            )
        }
    }

    override suspend fun sendVideoMessage(
        chatId: Long,
        message: String,
        completeURL: String,
    ): Result<NewThreadResponse> {
        return validated {
            // Video-message send through the same media endpoint, again told apart only by its
            // literal.
            apiService.sendMediaMessage(
                chatId,
                message,
                SocketConnection.randomId,
                8,
                completeURL,
            )
        }
    }

    override suspend fun sendWasRead(chatId: Long, completeURL: String): Result<String> {
        return try {
            // completeURL is sent as ctx; the reply is returned as raw text after the
            // ErrorResponse probe.
            apiService.sendWasRead(userId = chatId, ctx = completeURL).use {
                val string = it.string()

                val errorResponse = try {
                    GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(string)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Arms the one-shot flag that loadMoreThreads reads and clears on its next call.
     */
    override fun setIsSupportBotCreate(isSupportBotCreate: Boolean) {
        this.isSupportBotCreate = isSupportBotCreate
    }

    override suspend fun setQuestionComplete(thread: Int, chatId: Long): Result<String> {
        return try {
            // The Int argument is sent as closeTicket and chatId as dialogId; handled with the
            // raw-body error probe.
            apiService.setQuestionComplete(closeTicket = thread, dialogId = chatId).use {
                val string = it.string()

                val errorResponse = try {
                    GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(string)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun setRate(thread: Int, chatId: Long, hashCode: String?): Result<String> {
        return try {
            // The Int is sent as rate and the nullable String as feedback, possibly null; the
            // result is the raw body or the parsed ErrorResponse.
            apiService.setRate(rate = thread, dialogId = chatId, feedback = hashCode).use {
                val string = it.string()

                val errorResponse = try {
                    GsonProvider.gson.fromJson(string, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }

                if (errorResponse?.error != null) {
                    Result.failure(errorResponse)
                } else {
                    Result.success(string)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun setThreadExplicitFilter(
        chatId: Long,
        enabled: Boolean
    ): Result<SetThreadExplicitFilterResponse> {
        return validated {
            // chatId is sent as opponentId together with the enabled switch; the typed response
            // goes through validated.
            apiService.setThreadExplicitFilter(
                opponentId = chatId,
                enabled = enabled
            )
        }
    }

    override suspend fun unblurExplicitMessage(
        chatId: Long,
        messageId: Long
    ): Result<UnblurExplicitMessageResponse> {
        // Both unblur and unmark send chatId as userId and messageId as messageTaskId, like
        // deleteExplicitMessage.
        return validated {
            apiService.unblurExplicitMessage(userId = chatId, messageTaskId = messageId)
        }
    }

    override suspend fun unmarkExplicitMessage(
        chatId: Long,
        messageId: Long
    ): Result<UnmarkExplicitMessageResponse> {
        return validated {
            apiService.unmarkExplicitMessage(userId = chatId, messageTaskId = messageId)
        }
    }

    override suspend fun sendThread(
        chatId: Long,
        message: String,
        completeURL: String,
    ): Result<NewThreadResponse> {
        // Plain-text overload of sendThread that always uses the literal 1 as the type, whereas
        // the Thread overload takes its type from the thread.
        return validated {
            apiService.sendThread(
                chatId,
                message,
                SocketConnection.randomId,
                1,
                completeURL,
            )
        }
    }

    // Runs the request; a server error or a model that fails validation becomes a failure
    private inline fun <T : BaseModel> validated(request: () -> T): Result<T> {
        // Being inline lets the request lambda call suspending API methods from within the suspend
        // callers.
        return try {
            val response = request()
            val error = response.error
            // The server error is checked before validate(), so an error reply is reported as an
            // ErrorResponse and not as InvalidDataThrowable.
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    // Thrown rather than returned so that the catch below wraps it as a failure
                    // along with request exceptions.
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            // Every throwable from the request or from validation is converted to a failure here.
            Result.failure(e)
        }
    }
}
