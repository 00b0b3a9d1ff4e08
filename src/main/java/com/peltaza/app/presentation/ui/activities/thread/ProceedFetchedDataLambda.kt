/*
 * Takes one fetched thread response, or the failure that replaced it, and pushes it into a
 * ThreadPresenter and its view. A success first updates presenter flags and the thread entity and
 * starts handleSuccess on the IO dispatcher. It then either merges a further page (onMore) or
 * rebuilds the first page, picking one of recommended messages, gift icebreakers, regular
 * icebreakers or the sorted threads. A failure removes the progress item and, with a view
 * attached, shows connection or empty states, switching to chat-request mode for error code 1007.
 * The presenter is shared state, so hasMore, isFetching, currentThreads and threadEntity are all
 * read and written here.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.network.Connectivity
import com.peltaza.app.data.model.pojo.thread.BaseThread
import com.peltaza.app.data.model.pojo.thread.IceBreakerGifts
import com.peltaza.app.data.model.pojo.thread.IceHeaderThread
import com.peltaza.app.data.model.pojo.thread.MatchExpireThread
import com.peltaza.app.data.model.pojo.thread.RecommendedIceHeaderThread
import com.peltaza.app.data.model.pojo.thread.RecommendedProfileAnswerThread
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.data.model.pojo.thread.ThreadResponse
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.thread.ThreadEntity
import com.peltaza.app.threads.ui.empty.RecommendedMessage
import com.peltaza.app.threads.ui.empty.ThreadEmptyCreator
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import java.util.LinkedList

import kotlinx.coroutines.launch

// Applies a fetched thread response (or its failure) to the presenter and its view.
class ProceedFetchedDataLambda(private val result: Result<ThreadResponse>, private val owner: ThreadPresenter, private val onMore: Boolean) {
    /**
     * A non-null response takes the success path, which ends with an early return; only a failed
     * result reaches the error handling at the bottom.
     */
    fun invoke() {
        val response = result.getOrNull()
        if (response != null) {
            // A null threads list becomes a fresh empty list, so the page-size count and the
            // sorting below run on an empty list rather than failing.
            val mutable = response.threads ?: ArrayList()
            if (mutable != null) {
                // Scans from the end for the newest Thread, skipping other BaseThread kinds: for
                // [Thread A, other, Thread B, other] it picks Thread B.
                val lastThread = mutable.lastOrNull { it is Thread }
                val thread: Thread? =
                    if (lastThread is Thread) lastThread
                    else null
                if (thread != null) {
                    // Fires only for an incoming message not yet read by the owner: with
                    // ownerReadTime 100, a thread with ts 120 notifies and one with ts 90 does
                    // not; an equal ts also notifies.
                    if (!thread.isOut && response.ownerReadTime <= thread.ts) {
                        val attach = thread.attach
                        if (attach is ThreadGiftAttach) {
                            owner.mvpView?.giftReceived(attach)
                        }
                    }
                }
            }
            if (response.premium == true) {
                owner.mvpView?.showPremiumBadge()
            }
            owner.isExplicitThreadEnabled = response.isExplicitThreadEnabled
            val threadEntity = owner.threadEntity
            val threadType = response.threadType
            val chatRequest = response.chatRequest
            // A null chatRequest is stored as false, so later checks on the entity never see null.
            owner.threadEntity = threadEntity.copy(threadType, chatRequest ?: false)
            if (response.threadType == 110) {
                owner.mvpView?.hideThreadOptionsMenu()
            }
            // handleSuccess runs in a coroutine on IO and is not awaited, so the view updates
            // below go ahead without waiting for it.
            owner.launch(IO) {
              owner.handleSuccess(response, onMore)
            }
            // Paging: the progress item is removed first, the page is merged only while hasMore is
            // still true, and isFetching is cleared last so another page can be requested.
            if (onMore) {
                owner.removeProgress()
                if (owner.hasMore) {
                    owner.sortThreads(LinkedList<BaseThread>(mutable))
                }
                owner.isFetching = false
            } else {
                // A first page replaces everything, so the list is rebuilt from empty by whichever
                // branch below adds items.
                owner.currentThreads.clear()
                if (response.isNetwork) {
                    val count = mutable.size
                    var hasMore = false
                    // Only network responses move hasMore: 30 or more items means another page may
                    // exist (30 gives true, 29 gives false); cached responses leave hasMore as it
                    // was.
                    if (count >= 30) {
                        hasMore = true
                    }
                    owner.hasMore = hasMore
                    if (owner.isViewAttached) {
                        owner.mvpView?.hideUpdating()
                    }
                    owner.markThreadAsRead()
                }
                val hideInput = response.hideInput
                // Three exclusive input states: hidden input on a type 107 thread hides the panel,
                // showQuestions swaps the panel for the question button, and otherwise the panel
                // is shown, without the gift button on type 107.
                if (hideInput != null && hideInput &&
                        owner.threadEntity.threadType == 107
                ) {
                    owner.mvpView?.hideNavigationPanel()
                } else if (response.showQuestions) {
                    owner.questionTitle = response.supportWelcome
                    owner.mvpView?.hideNavigationPanel()
                    owner.mvpView?.showQuestionButton()
                } else {
                    owner.mvpView?.hideQuestionButton()
                    owner.mvpView?.showNavigationPanel()
                    if (owner.threadEntity.threadType == 107) {
                        owner.mvpView?.hideGiftBtn()
                    }
                }
                val recommended = response.recommendedMessages
                // A valid recommended message takes priority: in this branch no icebreakers are
                // shown and the response threads are not sorted into the list.
                if (recommended != null && recommended.isValid) {
                    var message: RecommendedMessage? = null
                    try {
                        val type = recommended.type
                        // Type 1 and type 2 parse the same array shape: each element must be an
                        // object with a numeric id and a string value, and other elements are
                        // dropped. For [{id:1,value:"Hi"},{value:"x"}] one item is kept; if none
                        // are kept, message stays null.
                        if (type != null && type == 1) {
                            val array = recommended.data?.asJsonArray
                            message = array?.let { a ->
                                val items = a.mapNotNull { el ->
                                    if (el !is JsonObject) return@mapNotNull null
                                    val id = (el["id"] as? JsonPrimitive)?.asLong
                                    val title = (el["value"] as? JsonPrimitive)?.asString ?: return@mapNotNull null
                                    if (id != null) RecommendedMessage.IceBreaker.Item(id, title) else null
                                }
                                items.takeIf { it.isNotEmpty() }?.let { RecommendedMessage.IceBreaker(it) }
                            }
                        } else if (type != null && type == 2) {
                            val array = recommended.data?.asJsonArray
                            message = array?.let { a ->
                                val items = a.mapNotNull { el ->
                                    if (el !is JsonObject) return@mapNotNull null
                                    val id = (el["id"] as? JsonPrimitive)?.asLong
                                    val title = (el["value"] as? JsonPrimitive)?.asString ?: return@mapNotNull null
                                    if (id != null) RecommendedMessage.Question.Item(id, title) else null
                                }
                                items.takeIf { it.isNotEmpty() }?.let { RecommendedMessage.Question(it) }
                            }
                        } else if (type != null && type == 3) {
                            // Type 3 is a single object; a missing id makes the whole message
                            // null, while the other fields may be null.
                            val el = recommended.data?.asJsonObject
                            message = el?.let {
                                RecommendedMessage.ProfileAnswer(
                                    id = (it["id"] as? JsonPrimitive)?.asLong ?: return@let null,
                                    emoji = (it["emoji"] as? JsonPrimitive)?.asString,
                                    title = (it["title"] as? JsonPrimitive)?.asString,
                                    name = (it["placeholder"] as? JsonPrimitive)?.asString,
                                    answer = (it["answer"] as? JsonPrimitive)?.asString
                                )
                            }
                        } else {
                            // An unknown type only gets logged; message stays null, so nothing
                            // recommended is shown.
                            AnalyticsLogger.logException(Exception("Undefined recommended message type = $type"))
                        }
                    } catch (e: Throwable) {
                        AnalyticsLogger.logException(Exception("Error parse recommended message $recommended", e))
                        message = null
                    }
                    val recommendedMessage = message
                    // Each message kind gets its own header; the question subtitle takes the
                    // thread user's name, or an empty string when no user is known.
                    if (recommendedMessage is RecommendedMessage.IceBreaker) {
                        val context = owner.context
                        val thread = RecommendedIceHeaderThread(context.getString(R.string.recommended_message_icebreaker_title), context.getString(R.string.recommended_message_icebreaker_subtitle))
                        owner.showIceBreakers(recommendedMessage.list.map { IceBreaker(it.id, it.value) }, thread)
                    } else if (recommendedMessage is RecommendedMessage.Question) {
                        val context = owner.context
                        val userName = owner.threadUser?.name.orEmpty()
                        val thread = RecommendedIceHeaderThread(context.getString(R.string.recommended_message_question_title), context.getString(R.string.recommended_message_question_subtitle, *arrayOf<Any?>(userName)))
                        owner.showIceBreakers(recommendedMessage.list.map { IceBreaker(it.id, it.value) }, thread)
                    } else if (recommendedMessage is RecommendedMessage.ProfileAnswer) {
                        // The profile answer is kept on the thread entity and also appended as a
                        // list item, then the list is redrawn.
                        owner.threadEntity = owner.threadEntity.copy(profileAnswer = recommendedMessage)
                        val thread = RecommendedProfileAnswerThread(owner.threadUser?.name.orEmpty(), recommendedMessage)
                        owner.currentThreads.addLast(thread)
                        owner.mvpView?.createList(owner.currentThreads, -1)
                    }
                } else run icebreakers@{
                    val icebreakers = response.icebreakers
                    // Gift icebreakers apply only to type 105 threads with a non-empty gift list
                    // and no Thread in currentThreads.
                    if (owner.threadEntity.threadType == 105) {
                        val list = owner.icebreakerGifts
                        if (list != null && false == list.isEmpty()) {
                            val currentThreads = owner.currentThreads
                            val sentThreads = ArrayList<Any?>()
                            for (t in currentThreads) {
                                if (t is Thread) {
                                    sentThreads.add(t)
                                }
                            }
                            if (sentThreads.isEmpty()) {
                                val expireTime = response.matchExpireTime
                                if (expireTime != null) {
                                    // The expiry item is added before the gift card, so it appears
                                    // first.
                                    owner.addThread(MatchExpireThread(expireTime), false)
                                }
                                val gifts = owner.icebreakerGifts ?: emptyList()
                                val thread = IceBreakerGifts(gifts)
                                // The gift card is appended only when the thread user is known,
                                // and the list is redrawn only with a view attached.
                                if (owner.threadUser != null) {
                                    owner.currentThreads.addLast(thread)
                                    if (owner.isViewAttached) {
                                        owner.mvpView?.createList(owner.currentThreads, -1)
                                    }
                                }
                                // Gift icebreakers take the place of the regular icebreakers and threads
                                return@icebreakers
                            }
                        }
                    }
                    // Regular icebreakers need a non-empty list and chatRequest exactly false; a
                    // null chatRequest fails the comparison and falls through to showing threads.
                    if (icebreakers != null && (false == icebreakers.isEmpty()) && false == response.chatRequest) {
                        val user = owner.threadUser
                        // The avatar flag is the inverse of isUserPhotosShowEnabled and is passed
                        // on as shouldShowAvatar.
                        val isIced = !owner.isUserPhotosShowEnabled
                        val isMajorCrush = owner.isMYMajorCrush()
                        val hasRecommended = owner.isRecommendedProfile
                        // With no thread user the header is null, and showIceBreakers receives
                        // null.
                        val header: IceHeaderThread? = user?.let {
                            IceHeaderThread(
                                urlAvatar = it.avatarUrl,
                                isMajorCrushRequest = isMajorCrush,
                                isRecommendedProfile = hasRecommended,
                                isBlurredDialogLike = response.threadType == 110,
                                eventSource = response.eventSource ?: 0,
                                gender = it.gender,
                                matchExpireTime = response.matchExpireTime,
                                shouldShowAvatar = isIced
                            )
                        }
                        owner.showIceBreakers(icebreakers, header)
                    } else {
                        val userReadTime = response.userReadTime
                        val ownerReadTime = response.ownerReadTime
                        val readState = response.read
                        val threads = response.threads ?: ArrayList()
                        val list = LinkedList<BaseThread>(threads)
                        // Read times, read state and sorting are set under the presenter's lock,
                        // so other code that locks on the presenter sees read state that matches
                        // the sorted list.
                        synchronized(owner) {
                            owner.userReadTime = userReadTime
                            owner.ownerReadTime = ownerReadTime
                            owner.readState = readState
                            owner.sortThreads(list)
                        }
                        // The match expiry item is added after sorting, once the threads are in
                        // place.
                        val matchExpireTime = response.matchExpireTime
                        if (matchExpireTime != null) {
                            owner.addThread(MatchExpireThread(matchExpireTime), false)
                        }
                    }
                }
                // For a major crush the info banner follows chatRequest (null counts as false);
                // when the major crush is the owner's own, the keyboard is hidden and input is
                // disabled.
                if (owner.isMajorCrush()) {
                    val plashka = response.chatRequest
                    owner.showInfoPlashka(plashka ?: false)
                    if (owner.threadEntity.myMajorCrush) {
                        owner.mvpView?.hideKeyboard()
                        owner.mvpView?.disableNavigationPanel()
                    }
                }
            }
            // Support threads (type 107) are tracked only on the first page, not on paging; the
            // request is enqueued and does not block.
            if (owner.threadEntity.threadType == 107 && false == onMore) {
                owner.trackService.trackSupportThreadChatEvent("userOpenThread", owner.userId)
                    .enqueue(TrackingRequestCallback)
            }
            // The early return keeps the success path from running the failure handling below.
            return
        }
        val controller = owner
        // The progress item is removed on every failure, even with no view attached.
        val errorResponse = result.errorResponseOrNull()
        controller.removeProgress()
        if (controller.isViewAttached) {
            // The no-connection message depends only on connectivity, so it can appear together
            // with the error states below.
            if (false == Connectivity.isConnected(controller.context)) {
                controller.mvpView?.showNoConnection()
            }
            if (errorResponse != null) {
                val error = errorResponse.error
                // Error code 1007 switches the thread into chat-request mode: the entity is copied
                // with 103 and true, paging stops, the list is redrawn and the chat-request empty
                // state is shown.
                if (error != null && error.code == 1007) {
                    controller.threadEntity =
                            controller.threadEntity.copy(103, true)
                    controller.hasMore = false
                    controller.mvpView?.createList(controller.currentThreads, -1)
                    controller.mvpView?.emptyList(ThreadEmptyCreator.EmptyType.CHAT_REQUEST)
                    val user = controller.threadUser
                    val isIced = !controller.isUserPhotosShowEnabled
                    val majorCrush = controller.isMYMajorCrush()
                    val recommendedProfile = controller.isRecommendedProfile
                    val header =
                        user?.let { user ->
                            IceHeaderThread(
                                urlAvatar = user.avatarUrl,
                                isMajorCrushRequest = majorCrush,
                                isRecommendedProfile = recommendedProfile,
                                isBlurredDialogLike = false,
                                eventSource = 0,
                                gender = user.gender,
                                matchExpireTime = null,
                                shouldShowAvatar = isIced
                            )
                        }

                    // Icebreakers are fetched on IO only when a header could be built, that is
                    // when the thread user is known.
                    controller.launch(IO) {
                        header?.let { controller.fetchIceBreakers(it) }
                    }

                    controller.mvpView?.disableActionButtons()
                    // onFailure runs in a coroutine on the presenter's default context, after the
                    // action buttons are already disabled.
                    controller.launch {
                        controller.onFailure()
                    }
                } else {
                    // Any other error response shows the no-mutual empty state; a failure with no
                    // error response shows neither empty state.
                    controller.mvpView?.emptyList(ThreadEmptyCreator.EmptyType.NO_MUTUAL)
                }
            }
            // The updating indicator is hidden on every failure while a view is attached.
            controller.mvpView?.hideUpdating()
        }
    }
}
