/*
 * Receives a stream's realtime events as a flow collector and turns each one into changes on the
 * owning view model: the viewers list, comments, prompts, navigation, balances, live talk and
 * versus state. Events are ignored once the stream info says it is finished. Otherwise emit starts
 * a background report of the event and then dispatches on its type. Join events also pass through
 * handleJoinEvent, which decides whether a join message is shown. The collector keeps no state of
 * its own beyond the model reference; BG and _liveTalkEmitter are getters that read the model on
 * each access.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.versus.notifyVersusRematchDeclined
import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent.VersusInviteRealtimeEvent.VersusInviteDeclined
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent.VersusInviteRealtimeEvent.VersusInviteIncoming
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent.VersusInviteRealtimeEvent.VersusInviteNonActual
import com.peltaza.app.feature.streams.entity.StreamStat
import com.peltaza.app.feature.streams.entity.StreamViewersAndStatInfo
import com.peltaza.app.feature.streams.livetalk.LTJoinForCheckParams
import com.peltaza.app.feature.streams.livetalk.LTJoinSource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Handles the realtime events of a stream for [LiveStreamViewModel].
 */
class LiveStreamEventCollector(
    private val model: LiveStreamViewModel,
) : FlowCollector<StreamRealTimeEvent> {

    /**
     * Read from the model on every access and used as the coroutine context for the background
     * event report.
     */
    private val BG get() = model.BG

    /**
     * Read and written by the live talk branches; the declined branch replaces its value with a
     * copy that has a higher decline count.
     */
    private val _liveTalkEmitter get() = model._liveTalkEmitter

    /**
     * Called once per collected event. Work that needs suspension is launched on the model's
     * viewModelScope rather than awaited here, so emit returns before those launched updates
     * finish. If the stream info value is null, the finished check fails and the event is still
     * processed.
     */
    override suspend fun emit(event: StreamRealTimeEvent) {
        Timber.d("onRealtimeEventReceived() called with: event = %s", event)

        // Early return if stream already finished
        if (model.streamInfoLiveData.value?.status == StreamInfo.STATUS.FINISHED) {
            Timber.w("onRealtimeEventReceived() But stream already finished!")
            return
        }

        // The report is launched before dispatch, so every event that passes the finished check is
        // reported. That includes a ban that closes the screen and returns early, and types that
        // fall into the else branch.
        model.viewModelScope.launch(BG) {
            model.reportRealtimeEvent(event)
        }

        when (event) {
            is StreamRealTimeEvent.UserEvent.Join -> {
                // Update viewers list
                model._viewersListLiveData.value?.let { info ->
                    val viewers = info.viewers
                    // A missing stat is replaced with an empty StreamStat so the posted info
                    // always carries one.
                    val stat = info.stat ?: StreamStat()
                    // Deduplication by id means a repeated join for a listed user adds nothing,
                    // but the info is still posted again. If the viewers list value is null, this
                    // block is skipped and handleJoinEvent still runs.
                    if (viewers.none { it.id == event.user.user.id }) {
                        viewers.add(event.user)
                    }
                    // The existing viewers list is changed in place and wrapped in a new info
                    // object; postValue allows this from any thread.
                    model._viewersListLiveData.postValue(StreamViewersAndStatInfo(viewers, stat))
                }

                // Because the list object was changed in place, the viewer count read in
                // handleJoinEvent already includes the new user, even before the posted value is
                // delivered.
                handleJoinEvent(event)
            }

            is StreamRealTimeEvent.UserEvent.Leave, is StreamRealTimeEvent.UserEvent.Banned -> {
                // Leave and Banned share this branch, so the type is checked again to pick out the
                // user.
                val user = if (event is StreamRealTimeEvent.UserEvent.Leave) {
                    event.user.user
                } else {
                    val bannedUser = (event as StreamRealTimeEvent.UserEvent.Banned).user.user
                    // Close the screen if current user is kicked
                    if (bannedUser.id == model.dataHolder.currentUserId) {
                        // Returning leaves emit entirely, so a kicked current user is not removed
                        // from the viewers list.
                        model.closeScreenWithReason(StreamCloseReason.KICKED)
                        return
                    }
                    bannedUser
                }

                model._viewersListLiveData.value?.let { info ->
                    val viewers = info.viewers
                    val stat = info.stat ?: StreamStat()
                    // All entries with the user's id are removed; nothing changes if the user was
                    // not listed. The suspending update is launched on viewModelScope.
                    viewers.removeAll { it.id == user.id }
                    model.viewModelScope.launch {
                        model.updateViewersList(viewers, stat)
                    }
                }
            }

            is StreamRealTimeEvent.UserEvent.MuteState -> {
                // Mute state changes for other users are ignored.
                if (event.user.user.id == model.dataHolder.currentUserId) {
                    model.viewModelScope.launch {
                        model.updateMuteState(event)
                    }
                }
            }

            is StreamRealTimeEvent.Finished -> {
                model.streamHasEnded()
            }

            is StreamRealTimeEvent.Reactions -> {
                // Reactions sent by the current user are not passed on.
                if (event.senderId != model.dataHolder.currentUserId) {
                    model.notifyOfNewReactions(event)
                }
            }

            is StreamRealTimeEvent.CommentEvent.Add -> {
                // The kick-out prompt appears at most once, because the bridge flag is set before
                // posting. Only the streamer sees it. A non-text comment leaves the flag unset, so
                // a later text comment can still trigger the prompt.
                if (model.currentUserIsStreamer() && !model.bridge.isKickOutPromptShowed()) {
                    val comment = event.comment as? Comment.Text
                    if (comment != null) {
                        model.bridge.setKickOutPromptShowed(true)
                        model.promptNavigationLiveData.postValue(PromptNavigation.KickOutPrompt(comment))
                    }
                }
            }

            is StreamRealTimeEvent.CommentEvent.Remove -> {
                // No specific handling needed
            }

            is StreamRealTimeEvent.NewGift -> {
                if (model.versusInteractor.isVersusActive) {
                    val streamId = model.streamId
                    // True when the gift belongs to this model's stream rather than the versus
                    // opponent's.
                    val isStreamer = streamId == event.receivedGift.gift.streamId

                    // The gift text names this stream's streamer or the opponent, matching the
                    // stream that received the gift; a missing user yields an empty name.
                    val actualUser =
                        if (model.streamId == event.receivedGift.gift.streamId) model.getStreamerAsSimple() else model.getVersusOpponentUser()?.user

                    val comment = Comment.VersusGiftMessage(
                        event.receivedGift.sender.user.name,
                        model.getString(
                            R.string.versus_send_a_spacial_gift,
                            actualUser?.name ?: ""
                        ),
                        event.receivedGift.liveStreamUser,
                        isStreamer
                    )
                    // The second argument is true only when the calling thread's looper is the
                    // repository's main looper. A thread without a looper gets null from myLooper
                    // and therefore passes false.
                    model.commentsRepository.notifyForNewComment(
                        comment,
                        Looper.myLooper() == model.commentsRepository.mainLooper
                    )
                } else {
                    // Outside versus, the gift becomes a plain system comment showing the gifter's
                    // name and image.
                    val gifter = event.receivedGift.liveStreamUser
                    val gifterName = gifter.user.name
                    val message =
                        model.getApplication<Application>().getString(R.string.stream_status_user_sent_gift, gifterName)
                    val comment = Comment.SystemMessage(
                        message,
                        gifter.user.image,
                        gifter
                    )
                    model.commentsRepository.showSystemComment(comment)
                }
            }

            is StreamRealTimeEvent.NewMatch -> {
                model.viewModelScope.launch {
                    model.updateMatchEvent(event)
                }
            }

            is StreamRealTimeEvent.LiveTalkEvent -> {
                // A decline seen by the current talker shows a system comment and raises
                // declineCount by one. The count changes only when a current config exists.
                if (event.isDeclined && model.liveTalkInteractor.currentUserIsTalker()) {
                    model.showSystemComment(
                        Comment.SystemMessage(
                            model.getString(R.string.stream_live_talks_request_declined),
                            null,
                            null
                        )
                    )
                    model.currentLiveTalkConfig()?.let { currentConfig ->
                        _liveTalkEmitter.value = currentConfig.copy(declineCount = currentConfig.declineCount + 1)
                    }
                }
                // Events meant only for the current talker trigger a disconnect for that talker
                // and are never passed to handleLiveTalkEventCoroutine.
                if (event.onlyForCurrentTalker) {
                    if (model.liveTalkInteractor.currentUserIsTalker()) {
                        model.liveTalkInteractor.sendDisconnect()
                    }
                } else {
                    // The config is taken from the emitter value first, then the stream info.
                    // Failing both, an all-zero, all-false default is built and logged.
                    val liveTalkConfig = _liveTalkEmitter.value ?: model.streamInfoLiveData.value?.liveTalkConfig
                    ?: run {
                        val config = StreamInfo.ExtendLiveTalkConfig(0L, 0L, 0L, 0L, 0L)
                        StreamInfo.LiveTalkConfig(
                            false,
                            false,
                            0,
                            0L,
                            0,
                            0,
                            false,
                            false,
                            config,
                            0,
                            false
                        ).also {
                            Timber.i("Will fall to default event. ${it}")
                        }
                    }
                    model.handleLiveTalkEventCoroutine(liveTalkConfig, event)
                }
            }

            is StreamRealTimeEvent.CommentEvent.LocalComment -> {
                // Track the event attached to a local comment
                val tracking = event.trackEvent

                // The tracking event is dropped if the event has none or stream info has not
                // loaded yet.
                if (tracking != null) {
                    val stream = model.streamInfoLiveData.value
                    if (stream != null) {
                        model.trackingHelper.trackEventWithIds(tracking, stream.id, stream.streamer.user.id, null)
                    }
                }
            }

            is StreamRealTimeEvent.DiamondsBalanceEvent -> {
                Timber.tag("balance_update").i("DiamondsBalanceEvent diamonds = ${event.balance}")
                model.balanceRepository.updateStreamerDiamonds(event.balance)
            }

            is StreamRealTimeEvent.CoinsBalanceEvent -> {
                Timber.tag("balance_update").i("CoinsBalanceEvent balance = ${event.balance}")
                if (event.showToUser) {
                    val coinsBalance = event.balance
                    // The event carries the new total, and the difference from the cached viewer
                    // coins is applied. Example: cached 100, event 150 gives a difference of 50,
                    // which is applied and shown as a snackbar. An event of 80 gives -20, which is
                    // logged as an exception and leaves the balance unchanged. A difference of 0
                    // still posts the snackbar.
                    val optBalance = model.balanceRepository.optBalance()
                    val viewerCoinsDiff = coinsBalance - optBalance.viewerCoins

                    if (viewerCoinsDiff < 0) {
                        AnalyticsLogger.log("updateViewerCoins $optBalance and coins $coinsBalance")
                        AnalyticsLogger.logException(
                            java.lang.IllegalArgumentException(
                                "Viewers coins is less then need!"
                            )
                        )
                    } else {
                        // When showToUser is false, nothing in this branch runs beyond the log
                        // line above.
                        model.balanceRepository.updateViewerCoinsDiff(viewerCoinsDiff.toInt())

                        if (event.showToUser) {
                            // Notify user about received coins
                            val youReceived = model.getString(R.string.common_you_received)
                            val coinsReceived =
                                model.getString(R.string.coins_dynamic, viewerCoinsDiff.toString())
                            model.navigationLiveData.postValue(Navigation.ShowSnackbar("$youReceived $coinsReceived"))
                        }
                    }
                }
            }

            is StreamRealTimeEvent.TopGifters -> {
                model.topGiftersLiveData.postValue(event.topGifters)
            }

            is StreamRealTimeEvent.VersusEvent -> {
                // Versus matching and diamond updates are handed straight to the versus
                // interactor.
                model.versusInteractor.versusFound( event.versusConfig)
            }

            is StreamRealTimeEvent.VersusDiamondsUpdate -> {
                model.versusInteractor.diamondsUpdated(event.info)
            }

            is StreamRealTimeEvent.UserEvent.Follow -> {
                val followedUser = event.user.user
                val currentUserId = model.currentUserId()

                // No message is shown when the event's user is the current user.
                if (followedUser.id != currentUserId) {
                    // The streamer sees a one-name message; viewers see a two-name message that
                    // includes the streamer's name, or an empty string if the streamer is unknown.
                    val message = if (model.currentUserIsStreamer()) {
                        model.getString(R.string.stream_status_user_followed, followedUser.name)
                    } else {
                        val currentUserDisplayName = model.streamer?.user?.name ?: ""
                        model.getString(
                            R.string.stream_status_user_followed_user,
                            followedUser.name,
                            currentUserDisplayName
                        )
                    }

                    model.trackingHelper.trackShowCommentPromoMessage(
                        model.currentUserIsStreamer(),
                        -1,
                        message
                    )

                    val systemComment = Comment.SystemMessage(
                        message,
                        event.user.user.image,
                        event.user
                    )
                    // The system comment work runs synchronously inside emit, not in a launched
                    // coroutine.
                    SendSystemCommentWork(model, systemComment).run()
                }
            }

            is StreamRealTimeEvent.FollowPrompt -> {
                // This prompt, the gift prompt and the toxic comment prompt are shown only to
                // viewers and ignored for the streamer.
                if (!model.currentUserIsStreamer()) {
                   model.promptNavigationLiveData.postValue(PromptNavigation.FollowPrompt(event.user))
                }
            }

            is StreamRealTimeEvent.SendGiftPrompt -> {
                if (!model.currentUserIsStreamer()) {
                    model.promptNavigationLiveData.postValue(PromptNavigation.SendGiftPrompt(event.user))
                }
            }

            is StreamRealTimeEvent.ToxicComment -> {
                if (!model.currentUserIsStreamer()) {
                    model.promptNavigationLiveData.postValue(PromptNavigation.ToxicCommentPrompt(event.comment))
                }
            }

            is StreamRealTimeEvent.LiveTalkExtend -> {
                Timber.i("StreamRealTimeEvent.LiveTalkExtend")
                // Every extension is reported to the interactor, using an all-zero extension
                // config when none is current.
                model.liveTalkInteractor.liveTalkExtendedEvent(
                    model.currentLiveTalkConfig()?.extensionConfig
                        ?: StreamInfo.ExtendLiveTalkConfig(0L, 0L, 0L, 0L, 0L)
                )
                // Only the current talker is charged for the extension.
                val isCurrentTalker = model.currentLiveTalker.value?.user?.id == model.currentUserId()
                if (isCurrentTalker) {
                    // Built from the emitter's free joins (0 when there is no value) and the
                    // current viewer coins. The checker uses these to decide the join source.
                    val params = LTJoinForCheckParams(
                        _liveTalkEmitter.value?.freeJoins ?: 0,
                        model.balanceRepository.optBalance().viewerCoins.toInt(),
                    )
                    // The balance is reduced locally only when a price is known and the checker
                    // returns a paid or free source. Example: 100 coins and a price of 30 leave
                    // 70, and the snackbar shows 30.
                    model.currentLiveTalkConfig()?.extensionConfig?.price?.let { price ->
                        val balance = model.balanceRepository.optBalance()
                        val newViewerCoins = balance.viewerCoins - price
                        val source = model.liveTalkFeaturesChecker.checkJoinSource(params).source
                        if (source is LTJoinSource.Payed || source is LTJoinSource.Free) {
                            model.balanceRepository.updateBalance(balance.copy(viewerCoins = newViewerCoins))
                            model.navigationLiveData.postValue(Navigation.ShowSnackbar(model.getString(R.string.stream_talks_spend_payed).format(price)))
                        }
                    }
                }
            }

            is StreamRealTimeEvent.StreamerCommentModerationDialog -> {
                // The moderation dialog is shown only to the streamer.
                if (model.currentUserIsStreamer()) {
                    model.commentModerationLiveData.postValue(CommentModeration.ShowStreamerCommentModerationDialog(event.comment))
                }
            }

            is StreamRealTimeEvent.ViewerCommentModerationBlock -> {
                model.onCommentModerationBlock(event.info)
            }

            is StreamRealTimeEvent.ViewerCommentModerationUnlock -> {
                model.commentModerationLiveData.postValue(CommentModeration.CommentModerationUnlockUI)
            }

            is StreamRealTimeEvent.LiveTalkDeclined -> {
                model.liveTalkInteractor.notifyTalkerDeclined()
            }

            is VersusInviteIncoming -> {
                model.versusActions.versusInviteIncoming(event.user)
            }

            is VersusInviteDeclined -> {
                model.versusActions.versusInviteDeclined(event.user)
            }

            is VersusInviteNonActual -> {
                model.versusActions.versusInviteNonActual()
            }

            is StreamRealTimeEvent.WarningEvent -> {
                Timber.i("StreamRealTimeEvent.WarningEvent")
                model.promptNavigationLiveData.postValue(PromptNavigation.WarningPrompt(event.message))
            }

            // GiftShopPopup is matched by equality rather than by type.
            StreamRealTimeEvent.GiftShopPopup -> {
                model.navigationLiveData.postValue(Navigation.ShowGifts)
            }

            is StreamRealTimeEvent.ChallengeEvent.ChallengeStart -> {
                model.navigationLiveData.postValue(Navigation.LiveChallengeState.LiveChallengeStart(event.liveChallenges))
            }

            is StreamRealTimeEvent.ChallengeEvent.ChallengeUpdate -> {
                model.navigationLiveData.postValue(Navigation.LiveChallengeState.LiveChallengeUpdate(event.liveChallenges))
            }

            is StreamRealTimeEvent.ChallengeEvent.ChallengeBanned -> {
                model.navigationLiveData.postValue(Navigation.LiveChallengeState.LiveChallengeBanned)
            }

            is StreamRealTimeEvent.ChallengeEvent.ChallengeStop -> {
                model.navigationLiveData.postValue(Navigation.LiveChallengeState.LiveChallengeStop)
            }

            is StreamRealTimeEvent.VersusRematchDeclined -> {
                model.versusInteractor.notifyVersusRematchDeclined()
            }

            else -> Unit
        }
    }

    /**
     * Decides whether a join produces a chat message, and which kind. It reads the viewers list
     * already updated by the Join branch.
     */
    private fun handleJoinEvent(event: StreamRealTimeEvent.UserEvent.Join) {
        val user = event.user.user
        val isHighRollerJoin = event.user.isHighRoller
        val isCurrentUser = user.id == model.dataHolder.currentUserId
        val userName = user.name

        // The threshold comes from shared preferences and defaults to Int.MAX_VALUE, so an unset
        // limit makes every count low. A missing viewers value counts as 0. Example: with a limit
        // of 50, 49 viewers is low and 50 is not.
        val isLowViewersCount = (model._viewersListLiveData.value?.viewers?.size
            ?: 0) < StreamPrefs.sharedPreferences.getInt("limitForJoinMessage", Int.MAX_VALUE)

        // A top gifter join takes precedence: it gets the special high roller message and no
        // ordinary join message.
        if (event.user.additionalData?.topGifter != null) {
            val message = Comment.SpecialHighRollerMessage(event.user)
            model.viewModelScope.launch {
                model.notifyNewComment(message)
            }
        } else if (isLowViewersCount && !isCurrentUser || isHighRollerJoin) {
            // Reached when the audience is low and the joiner is not the current user, or when the
            // join is a high roller one. Since && binds tighter than ||, a high roller join shows
            // a message even for the current user or a large audience.
            val message = if (event.user.isVip == true) model.getString(
                R.string.stream_status_user_vip_joined,
                userName
            ) else model.getString(R.string.stream_status_user_joined, userName)
            val comment = Comment.SystemMessage(
                text = message,
                imageUrl = user.image,
                user = event.user
            )
            // The system comment is shown from a coroutine on the IO context, unlike the gift
            // path, which calls the same method directly.
            model.viewModelScope.launch(IO) {
                model.commentsRepository.showSystemComment(comment)
            }
        }
    }
}
