package com.peltaza.app.finder

import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.counters.CountersResponse
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.finder.isUserType
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.data.model.pojo.thread.NewThreadResponse
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.finder.entity.FinderButton
import com.peltaza.app.profile.data.local.ProfileButtonType
import com.peltaza.app.socket.SocketNotifier
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import timber.log.Timber

// The view model's steps that its own code calls by name: counters, socket and sympathy events,
// the swipe actions (like, skip, rewind) and the card loads.

internal fun FinderViewModel.countersObserverCallback(counters: CountersResponse) {
    uiStates.postValue(
        FinderViewModel.FinderUIState.ShowIncomingLikesCount(
            counters.localMatches?.toLong(),
            counters.incomingLikes ?: 0L,
            (counters.localMatches ?: 0) > 0,
            (counters.newLikes ?: 0) > 0
        )
    )
}

internal fun FinderViewModel.socketEventHandler(): suspend (SocketNotifier.NodeEvent) -> Unit =
    { event -> onNodeEvent(event) }

/** A like the sympathy service sent (from any screen) shows as a click like of the first kind. */
internal fun likedUserMapper(): suspend (Long) -> FinderViewModel.FinderCardsUIState.Liked = { userId ->
    FinderViewModel.FinderCardsUIState.Liked(
        userId,
        FinderViewModel.FinderLikeConfig.FinderSimpleLike("click", ProfileButtonType.LIKE1)
    )
}

internal fun FinderViewModel.crashedUserHandler(): suspend (Long) -> Unit =
    { userId -> CrashedUserFlowHandler(this)(userId) }

internal fun crashedUserMapper(): suspend (Long) -> FinderViewModel.FinderCardsUIState.Liked = { userId ->
    FinderViewModel.FinderCardsUIState.Liked(userId, FinderViewModel.FinderLikeConfig.FinderCrushLike)
}

internal fun FinderViewModel.sympathyEventHandler(): suspend (FinderViewModel.FinderCardsUIState.Liked) -> Unit =
    { liked -> likeFromOutside(liked) }

internal fun FinderViewModel.filtersEventHandler(): suspend (Int?) -> Unit =
    { counter -> FiltersStateUpdater(this)(counter) }

internal suspend fun loadFinderButtonsBlock(
    buttonsInteractor: FinderButtonsInteractor,
    buttonsList: List<FinderButton.ResourceFinderButton>
) {
    buttonsInteractor.loadFinderButtons(buttonsList)
}

/**
 * A refused action opens the promo; a refused skip also brings the swiped card back (a major
 * crush or direct message leaves the card where it is).
 */
internal fun FinderViewModel.skipPromoHandler(justSkip: Boolean): (Int, Result<PromoOffer>, Boolean) -> Unit =
    { purchaseContext, promo, isFreeRewind ->
        if (justSkip) finderCardsRepository.currentPosition.decrementAndGet()
        RewindPromoHandler(this, justSkip)(purchaseContext, promo, isFreeRewind)
    }

internal fun FinderViewModel.onSuccessLikeBlock(showAnim: Boolean) {
    counterCard.incrementAndGet()
    AnalyticsLogger.trackEvent("finder_like")
    Timber.d("like done, animated: $showAnim")
}

/** A new stack: its first card is the current one. */
internal suspend fun FinderViewModel.refreshSyncBlock(foreground: Boolean) {
    finderCardsRepository.currentPosition.set(0)
    RefreshSyncWork(this, foreground).run()
}

internal suspend fun FinderViewModel.fetchUserInstagramGalleryBlock(card: UserCard) {
    instagramDispatcher.queryPhotos(card.id).getOrNull()?.let {
        instagramGalleryLiveData.postValue(it.images)
    }
}

/** Likes the card the user swiped or tapped like on; the next card becomes the current one. */
fun FinderViewModel.likeUserCard(
    finderLikeConfig: FinderViewModel.FinderLikeConfig,
    userCard: UserCard,
    shouldNotify: Boolean
) {
    finderCardsRepository.currentPosition.incrementAndGet()
    viewModelScope.launch {
        LikeUserCardWork(finderLikeConfig, this@likeUserCard, userCard, userCard.id, shouldNotify).run()
    }
}

/** Skips the card; a user card's skip goes to the server within the swipe limit. */
fun FinderViewModel.doSkip(card: Card, gesture: String) {
    finderCardsRepository.currentPosition.incrementAndGet()
    val userCard = card.userCard() ?: return
    trackService.trackEventAndCtx("click_skip", gesture, userCard.id, pageView).enqueue(TrackingRequestCallback)
    viewModelScope.launch {
        canDoSkip(userCard, true) {
            interactor.userSympathyService.consumeFeature(
                UserSympathyService.Action.Skipp(
                    userCard.id,
                    finderCardsRepository.pageViewForAction,
                    interactor.sympathySubInfoTrack(userCard)
                )
            ) { result -> SkipCompletionHandler(this@doSkip, userCard)(result) }
        }
    }
}

/** Brings back the card swiped before the current one (a rollback, limited by the rollback service). */
fun FinderViewModel.tryToRewind() {
    val card = finderCardsRepository.cardsLiveData.value
        ?.getOrNull(finderCardsRepository.currentPosition.get() - 1) ?: return
    val userCard = card.userCard() ?: return
    viewModelScope.launch {
        TryToRewindWork(this@tryToRewind, card, userCard, userCard.id) { purchaseContext, offer, isLimitReached ->
            PromoNavigationHandler(this@tryToRewind, card)(purchaseContext, offer, isLimitReached)
        }.execute()
    }
}

/** Reloads the stack with the search area widened (the empty stack's "expand area" card). */
fun FinderViewModel.increaseDistanceRange() {
    viewModelScope.launch {
        refreshSync(foreground = true)
    }
}

fun FinderViewModel.finishFinderHelperFlow() {
    viewModelScope.launch(IO) {
        runCatching { interactor.apiService.sendFinishFinderHelper() }
            .exceptionOrNull()?.let { AnalyticsLogger.logException(it) }
    }
}

/** The result of a direct message sent from a card; a failure is only logged. */
object DirectMessageConsumeAction : (Result<NewThreadResponse>) -> Unit {
    override fun invoke(result: Result<NewThreadResponse>) {
        result.throwableOrNull()?.let { Timber.e(it) }
    }
}

/** The like's answer: the card is counted as liked, or the like is taken back with an error toast. */
class LikeUserCardCompletion(
    private val userCard: UserCard,
    private val model: FinderViewModel,
    private val userId: Long,
    private val shouldNotify: Boolean
) : (Result<ResponseBody>) -> Unit {
    override fun invoke(result: Result<ResponseBody>) {
        model.viewModelScope.launch {
            if (result.isSuccess()) {
                userCard.isLiked = true
                model.likedUsers.add(userId)
                model.onSuccessLike(userId, false)
                RollBackVisibilityWork(shouldNotify, model).run()
            } else {
                model.uiStates.value = FinderViewModel.FinderUIState.ShowInfoToast(R.string.general_error)
            }
        }
    }
}

/** A refused like: the card comes back and the promo (or the premium store) opens. */
class LikeUserCardPromoAction(
    private val model: FinderViewModel,
    private val userId: Long
) : (Int, Result<PromoOffer>, Boolean) -> Unit {
    override fun invoke(purchaseContext: Int, promo: Result<PromoOffer>, showPremiumStore: Boolean) {
        model.likedUsers.remove(userId)
        model.finderCardsRepository.currentPosition.decrementAndGet()
        model.viewModelScope.launch {
            RewindDelayAction(model)()
            PromoNavigationWork(showPremiumStore, model, purchaseContext, promo).run()
        }
    }
}
