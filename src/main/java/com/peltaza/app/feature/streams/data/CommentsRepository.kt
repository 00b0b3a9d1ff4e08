/*
 * Keeps the ordered list of comments shown on a live stream in commentsLiveData and changes it
 * from three sources: realtime events, promo messages fetched for each stream info emission, and
 * comments the current user sends. Every change to the list is made on the main thread. Background
 * callers post to mainHandler, and the posted block copies the list, edits the copy and sets it as
 * the new value. The init block starts two collectors in the injected scope during construction,
 * so events arrive before any method is called. A sent comment is shown at once, then swapped in
 * place for the server's version, or removed if sending fails.
 */
package com.peltaza.app.feature.streams.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.data.error.UnknownThrowable
import com.peltaza.app.common.utils.Main
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent
import com.peltaza.app.feature.streams.remote.StreamCommentsApi
import com.peltaza.app.feature.streams.remote.request.DeleteCommentRequest
import com.peltaza.app.feature.streams.remote.response.CommentResponse
import com.peltaza.app.report.Complaint
import com.peltaza.app.ui.getAuthor
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class CommentsRepository @Inject constructor(
    private val context: Context,
    private val api: StreamCommentsApi,
    private val scope: CoroutineScope,
    private val dataHolder: StreamDataHolder,
    private val realtimeProvider: RealtimeEventProvider,
    private val trackingHelper: StreamTrackingHelper,
) {

    /**
     * Compared with Looper.myLooper() in showInfoComment and showSystemComment to decide whether
     * the list can be updated directly.
     */
    internal val mainLooper by lazy {
        Looper.getMainLooper()
    }

    /**
     * Posted blocks run on the main thread in the order they were posted, so adds, replaces and
     * removes apply in call order.
     */
    private val mainHandler by lazy {
        Handler(mainLooper)
    }

    /**
     * Holds the promo sequence for the latest stream info, so the next emission can cancel pending
     * delays and messages from the previous one.
     */
    private var promoJob: Job? = null

    // Errors of the coroutines launched here are reported to analytics
    private val coroutineContext =
        Dispatchers.IO + CoroutineExceptionHandler { _, throwable -> AnalyticsLogger.logException(throwable) }

    /**
     * Replaced with a fresh list on every change instead of being mutated, so observers receive a
     * new value each time.
     */
    val commentsLiveData = MutableLiveData<List<Comment>>()

    init {
        // Runs for the lifetime of scope and routes each realtime event to the list updates below.
        scope.launch(coroutineContext) {
            realtimeProvider.listenRealTimeEvents().collect { event ->
                when (event) {
                    is StreamRealTimeEvent.CommentEvent.Add -> {
                        val author = getAuthor(event.comment)

                        // The current user's own comments are skipped here because sendNewComment
                        // already shows them locally and then replaces them by id; showing them
                        // again would duplicate them.
                        if (author?.id != dataHolder.currentUserId) {
                            notifyForNewComment(event.comment)
                        }
                    }

                    is StreamRealTimeEvent.CommentEvent.LocalComment -> {
                        notifyForNewComment(event.comment)
                    }

                    is StreamRealTimeEvent.CommentEvent.Remove -> {
                        notifyForRemove(event.comment)
                    }

                    is StreamRealTimeEvent.UserEvent -> {
                        // Launched as its own coroutine so that waiting on currentStreamer does
                        // not hold up the event collector.
                        scope.launch(this@CommentsRepository.coroutineContext) {
                            // Show info about currently logged user only
                            val isCurrentUser = event.user.user.id == dataHolder.currentUserId
                            when (event) {
                                is StreamRealTimeEvent.UserEvent.MuteState -> {
                                    // Show an info message when the current user is muted or unmuted on the stream
                                    val iconText = if (event.muted) {
                                        "\uD83D\uDD07"
                                    } else {
                                        "\uD83D\uDD0A"
                                    }
                                    if (isCurrentUser) {
                                        // Takes the first streamer emission; a missing streamer or
                                        // name leaves streamerName empty in the formatted text.
                                        val streamer = dataHolder.currentStreamer.firstOrNull()
                                        val streamerName = streamer?.user?.name.orEmpty()
                                        val newMuteState =
                                            context.getString(
                                                if (event.muted) R.string.stream_status_user_muted_you else R.string.stream_status_user_unmuted_you,
                                                streamerName
                                            )

                                        val message = Comment.InfoMessage(
                                            text = newMuteState,
                                            emoji = iconText
                                        )
                                        // notifyForNewComment is called with its default false, so
                                        // the message is still posted through mainHandler from
                                        // here.
                                        withContext(Dispatchers.Main) { notifyForNewComment(message) }
                                    }
                                }

                                else -> {}
                            }
                        }
                    }

                    else -> {}
                }
            }
        }

        // Each currentStreamInfo emission restarts the promo sequence for the new stream.
        scope.launch(coroutineContext) {
            dataHolder.currentStreamInfo
                .collect {
                    // Passed to getPromoMessage: 1 when the current user is the streamer,
                    // otherwise null.
                    val authRole = if (dataHolder.currentUserIsAStreamer) 1 else null
                    promoJob?.cancel()
                    promoJob = scope.launch(this@CommentsRepository.coroutineContext) {
                        try {
                            // The messages are processed one after another, so each delay starts
                            // when the previous message was handled. For example, times of 5 and
                            // 10 show the messages about 5 s and 15 s after the fetch. A null time
                            // gives no delay.
                            api.getPromoMessage(authRole)
                                .asFlow()
                                .map { response ->
                                    Comment.PromoMessage(
                                        commentId = response.id,
                                        title = response.title,
                                        text = response.body,
                                        btnText = response.button,
                                        imageUrl = response.imageUrl,
                                        highLight = response.highlight,
                                        action = response.action,
                                        timeInMillis = response.time
                                            ?.toLong()
                                            ?.times(1000L) ?: 0
                                    )
                                }
                                .onEach { promoMessage ->
                                    delay(promoMessage.timeInMillis)
                                }
                                .collect { promoMessage ->
                                    if (promoMessage.action == "follow") {
                                        // A follow promo is shown only while the streamer is not
                                        // followed; a null LiveData value counts as not followed.
                                        val isStreamerFollowed = dataHolder.streamerFollowedLiveData.value ?: false
                                        if (!isStreamerFollowed) {
                                            trackingHelper.trackShowCommentPromoMessage(
                                                isStreamer = dataHolder.currentUserIsAStreamer,
                                                msgId = promoMessage.id,
                                                msgText = promoMessage.text
                                            )

                                            notifyForNewComment(promoMessage)
                                        }
                                    } else {
                                        trackingHelper.trackShowCommentPromoMessage(
                                            isStreamer = dataHolder.currentUserIsAStreamer,
                                            msgId = promoMessage.id,
                                            msgText = promoMessage.text
                                        )

                                        notifyForNewComment(promoMessage)
                                    }
                                }
                        } catch (throwable: Throwable) {
                            if (throwable is CancellationException) throw throwable
                            AnalyticsLogger.logException(throwable)
                        }
                    }
                }
        }
    }

    /**
     * LiveData's value may only be set on the main thread, so other callers' updates are posted to
     * it and run there later.
     */
    internal fun notifyForNewComment(comment: Comment, isOnMainThread: Boolean = false) {
        // Calls itself again through mainHandler with true, so the list edit below always runs on
        // the main thread.
        if (!isOnMainThread) {
            mainHandler.post { notifyForNewComment(comment, true) }
            return
        }
        // A null value is treated as an empty list, and the comment is appended at the end.
        val updatedList = commentsLiveData.value.orEmpty()
            .toMutableList()
            .apply { add(comment) }

        commentsLiveData.value = updatedList
    }

    private fun notifyForRemove(comment: Comment, isOnMainThread: Boolean = false) {
        if (!isOnMainThread) {
            mainHandler.post { notifyForRemove(comment, true) }
            return
        }
        // Removes every entry whose id matches, not just the first. An unknown id leaves the
        // contents unchanged, but the value is still set again.
        val updatedList = commentsLiveData.value.orEmpty()
            .toMutableList()
            .apply { removeAll { it.id == comment.id } }

        commentsLiveData.value = updatedList
    }

    fun showInfoComment(message: Comment.InfoMessage) {
        // On the main thread the list changes synchronously; from any other thread the change is
        // posted.
        val isOnMainThread = (Looper.myLooper() == mainLooper)
        notifyForNewComment(message, isOnMainThread)
    }

    fun showSystemComment(comment: Comment.SystemMessage) {
        val isOnMainThread = (Looper.myLooper() == mainLooper)
        notifyForNewComment(comment, isOnMainThread)
    }

    /**
     * The caller-chosen id is used both for the local placeholder and in the API request. The
     * later replacement finds the placeholder by this id.
     */
    fun sendNewComment(text: String, id: Long) {
        scope.launch(coroutineContext) {
            val currentUserLiveData = dataHolder.currentUserFlow
            val currentUser = currentUserLiveData.firstOrNull()
            // Without a current user, nothing is shown or sent; the error is only logged.
            if (currentUser == null) {
                Timber.e(IllegalStateException("Current user is null!"))
                return@launch
            }

            val streamLevel = dataHolder.bridge.getUserStreamLevel().toInt()

            val sendingComment: Comment = run {
                // Placeholder author shown until the server's version arrives: only the user and
                // stream level are real, and the other stats are zero or false.
                val simpleUser = LiveStreamUser(
                    user = currentUser,
                    diamonds = 0,
                    isHighRoller = false,
                    versusWins = 0,
                    level = streamLevel
                )

                if (dataHolder.currentUserIsAStreamer) {
                    Comment.StreamerMessage(
                        commentId = id,
                        text = text,
                        streamer = simpleUser
                    )
                } else {
                    Comment.Text(
                        commentId = id,
                        text = text,
                        author = simpleUser,
                        highLight = false,
                        oneTimeHighlight = false,
                        isToxic = false,
                        isVip = false
                    )
                }
            }

            // Shown right away, before the network call, so the user sees the comment without
            // waiting.
            notifyForNewComment(sendingComment, false)

            // Read before the request and later given to toUI to build the final comment.
            val streamInfo = dataHolder.currentStreamInfo.firstOrNull()
            // An exception from sendComment, including InvalidDataThrowable from failed
            // validation, becomes a failure through getOrElse. An error field in the response
            // takes precedence over validation.
            val commentResponse: Result<CommentResponse> = api.runCatching {
                val response = sendComment(dataHolder.currentStreamId, id, text)
                if (response.error != null) {
                    Result.failure(ErrorResponse(response.error))
                } else {
                    if (response.validate()) {
                        Result.success(response)
                    } else {
                        throw InvalidDataThrowable()
                    }
                }
            }.getOrElse { Result.failure(it) }

            // Turns the response result into a Result<Comment>; a successful response is validated
            // again before toUI is called.
            val result = if (commentResponse.isFailure()) {
                Result.failure<Comment>(commentResponse.errorResponse())
            } else {
                val response = commentResponse.getOrNull()
                if (response?.validate() == true) {
                    val comment = response.toUI(streamInfo)
                    Result.success(comment)
                } else if (response?.error != null) {
                    Result.failure(commentResponse.errorResponse())
                } else {
                    Result.failure(UnknownThrowable())
                }
            }

            if (result.isSuccess()) {
                val sentComment = result.getOrNull()

                if (sentComment != null) {

                    // The counter grows only while it is at most the stored maximum, with both
                    // defaulting to 0. With a maximum of 3, it stops at 4; with no maximum stored,
                    // it goes from 0 to 1 and stops.
                    if (StreamPrefs.sharedPreferences.getInt("commentsSendCount", 0) <=
                        StreamPrefs.sharedPreferences.getInt("maxCommentsCountToShow", 0)
                    ) {
                        StreamPrefs.sharedPreferences.edit()
                            .putInt("commentsSendCount", StreamPrefs.sharedPreferences.getInt("commentsSendCount", 0) + 1)
                            .apply()
                    }

                    // Swaps the placeholder for the server's comment at the same position. If the
                    // placeholder is already gone, nothing is inserted, but the list is still set
                    // again.
                    mainHandler.post {
                        val updatedList = commentsLiveData.value.orEmpty()
                            .toMutableList()
                            .apply {
                                val position = indexOfFirst { it.id == sendingComment.id }
                                if (position >= 0) {
                                    removeAt(position)
                                    add(position, sentComment)
                                }
                            }
                        commentsLiveData.value = updatedList
                    }
                }
            }

            // Any failure shows the no-connection toast, whatever the error was, and then removes
            // the placeholder.
            val error = result.errorResponseOrNull()
            if (error != null) {
                withContext(Main) {
                    Toast.makeText(context, context.getString(R.string.no_connection), Toast.LENGTH_LONG).show()
                }
                // Posted to the main thread like every other list change, so it runs after any
                // edits that were posted earlier.
                notifyForRemove(sendingComment, false)
                Timber.e(error.originalError)
            }
        }
    }

    /**
     * Only sends the delete request; the list is not changed here. In this class, a comment leaves
     * the list only through a Remove event or a failed send. Request errors reach the analytics
     * handler in coroutineContext.
     */
    fun removeComment(comment: Comment) {
        scope.launch(coroutineContext) {
            api.deleteComment(
                DeleteCommentRequest(dataHolder.currentStreamId, comment.id)
            )
        }
    }

    fun reportComment(comment: Comment, complaint: Complaint) {
        scope.launch(coroutineContext) {
            // Only Text comments send their text as the report body; every other comment type
            // sends null.
            val text = if (comment is Comment.Text) {
                comment.text
            } else {
                null
            }

            api.reportComment(
                commentId = comment.id,
                reportType = complaint.typeId,
                body = text,
                streamId = dataHolder.currentStreamId,
            )
        }
    }

}
