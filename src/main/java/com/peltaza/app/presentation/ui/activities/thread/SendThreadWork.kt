/*
 * Sends one outgoing thread item to the server and passes the outcome to a shared response
 * handler. The send path is chosen by the item's numeric type. Most types pull an id or value out
 * of the typed attachment and call the matching repository method. Type 1 either comments on a
 * profile answer or sends plain text. Every branch yields a Result, including a failure built
 * locally when the attachment or its id is missing, so run always reaches the handler.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.peltaza.app.data.model.pojo.thread.Gif
import com.peltaza.app.data.model.pojo.thread.IceBreakerAttach
import com.peltaza.app.data.model.pojo.thread.Location
import com.peltaza.app.data.model.pojo.thread.NewThreadResponse
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.VideoMessage
import com.peltaza.app.data.model.pojo.user.Image
import kotlinx.coroutines.withContext

internal class SendThreadWork(
    private val thread: Thread,
    private val presenter: ThreadPresenter
) {
    /**
     * Must be called from a coroutine; the network calls run in the caller's context, and only the
     * final handling switches to Main.
     */
    suspend fun run() {
        // Types not matched below, such as 4, fall through to the sendThread overload that takes
        // the whole thread object.
        val result = when (thread.type) {
            1 -> {
                // When the conversation is tied to a profile answer, a text message is posted as a
                // comment on that answer through the user API instead of the thread repository.
                val profileAnswer = presenter.threadEntity.profileAnswer
                if (profileAnswer != null) {
                    // The outer catch turns a thrown request failure into a failed Result, so no
                    // exception escapes run.
                    val response: Result<String> = try {
                        presenter.userApi.commentProfileAnswerFromThread(
                            commentedUserId = presenter.userId,
                            profileAnswerId = profileAnswer.id,
                            comment = thread.message.orEmpty(),
                            fromThreadKey = "dialog"
                        ).use {
                            // use closes the returned body once its text has been read, even if
                            // parsing throws.
                            try {
                                val text = it.string()
                                // The body carries an error object when the comment was rejected
                                val errorResponse = runCatching {
                                    GsonProvider.gson.fromJson(text, ErrorResponse::class.java)
                                }
                                    .getOrNull()
                                // A body that parses but has a null error field, or that does not
                                // parse at all, counts as success carrying the raw text.
                                if (errorResponse?.error != null)
                                    Result.failure(error = errorResponse)
                                else
                                    Result.success(value = text)
                            } catch (e: Throwable) {
                                Result.failure(e)
                            }
                        }
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                    // The comment call yields only text, so on success a NewThreadResponse is
                    // built around the local thread, giving the same result type as the other
                    // branches.
                    if (response.isSuccess())
                        Result.success(value = NewThreadResponse(thread))
                    else
                        Result.failure(error = response.errorResponseOrNull())
                } else
                    presenter.threadRepository.sendThread(presenter.userId, thread.message.orEmpty(), presenter.mPageViewContext)
            }
            2 -> {
                (thread.attach as Gif).id?.let {
                    presenter.threadRepository.sendGif(presenter.userId, it, presenter.mPageViewContext)
                } ?: Result.failure(error = ErrorResponse.getTextErrorResponse("Can not send empty gif id"))
            }
            // The numeric image id is sent as a string; a missing attachment, another attachment
            // type or a null id all produce the local failure without any request.
            3 -> {
                (thread.attach as? Image)?.id?.toString()?.let {
                    presenter.threadRepository.sendImage(presenter.userId, it, presenter.mPageViewContext)
                } ?: Result.failure(error = ErrorResponse.getTextErrorResponse("Can not send empty image id"))
            }
            5 -> {
                (thread.attach as? Location)?.let {
                    presenter.threadRepository.sendLocation(presenter.userId, it.title, it.address, it.lat, it.lon, presenter.mPageViewContext)
                } ?: Result.failure(error = ErrorResponse.getTextErrorResponse("Can not send empty location"))
            }
            // Type 20 reuses the Image attachment but sends its urlO value rather than an id.
            20 -> {
                (thread.attach as? Image)?.urlO?.let {
                    presenter.threadRepository.sendBitmoji(presenter.userId, it, presenter.mPageViewContext)
                } ?: Result.failure(error = ErrorResponse.getTextErrorResponse("Can not send empty bitmoji id"))
            }
            // Types 9 and 8 both carry a VideoMessage attachment but go to different repository
            // methods, sendVideo and sendVideoMessage.
            9 -> {
                (thread.attach as? VideoMessage)?.id?.let {
                    presenter.threadRepository.sendVideo(presenter.userId, it.toString(), presenter.mPageViewContext)
                } ?: Result.failure(error = ErrorResponse.getTextErrorResponse("Can not send empty video id"))
            }
            8 -> {
                (thread.attach as? VideoMessage)?.id?.let {
                    presenter.threadRepository.sendVideoMessage(presenter.userId, it.toString(), presenter.mPageViewContext)
                } ?: Result.failure(error = ErrorResponse.getTextErrorResponse("Can not send empty video message id"))
            }
            13 -> {
                (thread.attach as? AudioMessage)?.id?.let {
                    presenter.threadRepository.sendAudioMessage(presenter.userId, it.toString(), presenter.mPageViewContext)
                } ?: Result.failure(error = ErrorResponse.getTextErrorResponse("Can not send empty audio id"))
            }
            7 -> {
                (thread.attach as? IceBreakerAttach)?.id?.let {
                    presenter.threadRepository.sendIceBreaker(presenter.userId, it.toString(), presenter.mPageViewContext)
                } ?: Result.failure(error = ErrorResponse.getTextErrorResponse("Can not send empty IceBreaker id"))
            }
            else -> presenter.threadRepository.sendThread(presenter.userId, thread, presenter.mPageViewContext)
        }
        // Only the result handling runs in the Main context, and it receives the result together
        // with the sent thread and the presenter.
        withContext(Main) {
            handleSendThreadResponse(result = result, thread = thread, presenter = presenter)
        }
    }
}
