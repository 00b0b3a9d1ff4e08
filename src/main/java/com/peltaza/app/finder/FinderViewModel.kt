/*
 * Drives the card-swiping finder screen by connecting card, counter, profile and sympathy services
 * to LiveData that the screen observes. Construction starts everything: it registers on the app
 * event bus, starts connectivity monitoring, requests a first card refresh, and launches
 * collectors for socket events, like and crush flows, filter state and button setup. Results reach
 * the UI through four sealed hierarchies (card states, screen states, navigation and filter
 * states), mostly via postValue so that background coroutines can emit. onCleared undoes the bus
 * registration and the counters and photo-limit observers, clears the card source and sets the
 * liked and crushed user flow values to -1.
 */
package com.peltaza.app.finder

import android.app.Application
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.peltaza.app.ads.AdState
import com.peltaza.app.ads.FinderAdInteractor
import com.peltaza.app.bottomsheet.entity.DynamicSheetData
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.Main
import com.peltaza.app.counters.CountersRepository
import com.peltaza.app.counters.CountersResponse
import com.peltaza.app.data.events.FinderEvents
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.finder.isUserType
import com.peltaza.app.data.model.pojo.finder.toSimpleUser
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.RollbackService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.finder.datasource.FinderDataSourcesHolder
import com.peltaza.app.finder.tutorial.FinderTutorialType
import com.peltaza.app.instagram.InstagramDispatcher
import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.profile.completion.ProfileCompletionAnalitycs
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.profile.data.local.ProfileButtonType
import com.peltaza.app.profile.data.photo.PhotoLimitObserver
import com.peltaza.app.promo.interfaceimpl.OnTrialListener
import com.peltaza.app.socket.SocketNotifier
import com.squareup.otto.Subscribe
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class FinderViewModel(
    application: Application,
    internal val ownerSettings: OwnerSettings,
    private val ownerUserRepository: OwnerUserRepository,
    internal val dataSourcesHolder: FinderDataSourcesHolder,
    internal val interactor: FinderInteractor,
    private val countersRepository: CountersRepository,
    val instagramDispatcher: InstagramDispatcher,
    profileRepository: ProfileRepository,
    internal val trackService: TrackService,
    internal val preferencesHelper: PreferencesHelper,
    internal val majorCrushService: MajorCrushService,
    internal val rollbackService: RollbackService
) : BaseViewModel(application) {

    /**
     * Built on viewModelScope, so its coroutines are cancelled when this model is cleared;
     * onCleared also posts AdState.Destroy into the adState exposed below.
     */
    private val adInteractor = FinderAdInteractor(preferencesHelper, ownerSettings, viewModelScope)
    internal val buttonsInteractor = FinderButtonsInteractor(application, preferencesHelper)
    val adState: LiveData<AdState> = adInteractor.adState
    /**
     * First read in the init block below, so the settings are loaded at construction rather than
     * on first use; basicLikeReaction reads the like1 emoji from them.
     */
    val funnelResponse: FunnelResponse by lazy { preferencesHelper.getFunnelSettings() }
    /**
     * Passed as both arguments to FinderAnalitycs in the second init block.
     */
    val pageView: String = "scrollableFinder"

    init {
        // Resolves the lazy funnel settings right away
        funnelResponse.reactions
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this repository
     * exists before the second init block calls refresh().
     */
    val finderCardsRepository =
        FinderCardsRepository(dataSourcesHolder.source, preferencesHelper)
    internal val profileCompletionAnalitycs: ProfileCompletionAnalitycs by lazy {
        ProfileCompletionAnalitycs("finder", trackService)
    }
    val ownerCompletionLiveData: LiveData<OwnerUserEntity.CompleteProfileInfo?> =
        ownerSettings.completionLiveData()

    /**
     * Describes how a like was given: by answer with optional comment, by gesture and button, or
     * by the helper or crush paths; carried inside FinderCardsUIState.Liked.
     */
    sealed class FinderLikeConfig {
        class FinderAnswerLike(val answerId: Long, val comment: String?) : FinderLikeConfig()
        class FinderSimpleLike(
            val gesture: String?,
            val btnType: ProfileButtonType
        ) : FinderLikeConfig()

        object FinderHelperLike : FinderLikeConfig()
        object FinderCrushLike : FinderLikeConfig()
    }

    /**
     * Commands for the card stack, posted to uiCardsStates.
     */
    sealed class FinderCardsUIState {
        class Liked(val userId: Long, val config: FinderLikeConfig?) : FinderCardsUIState()
        class AnswerLiked(val finderAnswerLike: FinderLikeConfig.FinderAnswerLike?) : FinderCardsUIState()
        /**
         * onSkipCard posts this with the default false.
         */
        class SkipCard(val justSkip: Boolean = false) : FinderCardsUIState()
        class Rewind(boolean: Boolean) : FinderCardsUIState()
        object NotifyUpdateList : FinderCardsUIState()
        class OnFocusCardInput(val position: Int, val offset: Int? = null) : FinderCardsUIState()
        object ClearAnimationActions : FinderCardsUIState()
    }

    /**
     * Screen-level states posted to uiStates.
     */
    sealed class FinderUIState {
        class Tutorial(val tutorialType: FinderTutorialType?) : FinderUIState()
        object NoConnection : FinderUIState()
        class ShowInfoToast(@StringRes val stringRes: Int) : FinderUIState()
        class ShowRollbackHint(
            val withTooltip: Boolean = false,
            val withBounceAnimation: Boolean = false
        ) : FinderUIState()

        class UnLockFlashBack(val needShowRollback: Boolean) : FinderUIState()
        class OnCardShown(card: Card?) : FinderUIState()
        class RollBackVisibility(val visible: Boolean) : FinderUIState()
        class ShowIncomingLikesCount(
            mutualsCount: Long?,
            inboundCount: Long,
            hasUnreadMutuals: Boolean,
            hasUnreadInbounds: Boolean
        ) : FinderUIState()
    }

    /**
     * Navigation commands posted to navigationLiveEvent; as a plain MutableLiveData it hands its
     * last value to any observer that subscribes later.
     */
    sealed class FinderNavigation {
        object OpenFilters : FinderNavigation()
        class OpenPromo(
            val purchaseContext: Int,
            val pageViewContent: String,
            val promoOffer: PromoOffer? = null,
            val onTrialListener: OnTrialListener? = null
        ) : FinderNavigation()

        class OpenPremiumStore(
            val pageViewContext: String,
            val purchaseContext: Int
        ) : FinderNavigation()

        class OpenThread(val user: User, val ctx: String?) : FinderNavigation()
        object OpenEditProfile : FinderNavigation()
        class ShowIncomingLikes() : FinderNavigation()
        class ShowBottomSheet(val bottomSheet: DynamicSheetData?) : FinderNavigation()

    }

    sealed class FinderFiltersState {
        object Empty : FinderFiltersState()
        object Active : FinderFiltersState()
        object Updated : FinderFiltersState()
        object Default : FinderFiltersState()
    }

    /**
     * Written with postValue throughout, so background coroutines can emit; consecutive posts
     * before the main thread runs may deliver only the last one.
     */
    val uiStates = MutableLiveData<FinderUIState>()
    val uiCardsStates = MutableLiveData<FinderCardsUIState>()
    val instagramGalleryLiveData = MutableLiveData<List<InstagramImage>>()
    val navigationLiveEvent = MutableLiveData<FinderNavigation>()
    val filtersStateLiveData = MutableLiveData<FinderFiltersState>()
    internal val context: Application
    /**
     * refresh() returns without launching anything while this is true.
     */
    internal val isFetching = AtomicBoolean(false)
    internal val counterCard = AtomicInteger(0)
    /**
     * Kept in a field so the same instance can be removed in onCleared; observeForever has no
     * lifecycle owner, so without that removal the repository would keep this model alive.
     */
    private val countersObserver = Observer<CountersResponse> { countersObserverCallback(it) }
    /**
     * Its size is sent as likesCount in the session analytics event in onCleared.
     */
    internal val likedUsers = mutableListOf<Long>()

    internal val analityc: FinderAnalitycs

    internal val photoLimitObserver: PhotoLimitObserver


    init {
        context = getApplication()
        ownerUserRepository.loadOwnerUserEntityFlow()
        // Paired with unregister in onCleared; the bus delivers FinderEvents.OpenFilter to
        // openFilter below.
        AppDelegate.bus.register(this)
        startConnectivityMonitoring()

        analityc = FinderAnalitycs(this.pageView, this.pageView, trackService)

        // Any photo-limit change asks the card list to redraw; disposed in onCleared.
        photoLimitObserver = PhotoLimitObserver(ownerSettings) {
            uiCardsStates.postValue(FinderCardsUIState.NotifyUpdateList)
        }

        // Runs before the collectors below are launched, but refresh itself only launches a
        // coroutine, so construction does not wait for cards.
        refresh()

        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels handling of a socket event that is still running when a newer
            // one arrives.
            SocketNotifier.listenEvents().collectLatest(socketEventHandler())
        }

        viewModelScope.launch(Dispatchers.IO) {
            // flattenMerge collects both flows concurrently, so liked-user and crushed-user events
            // share one handler; the crush flow also passes through crashedUserHandler before
            // mapping.
            flowOf(
                interactor.userSympathyService.likedUserFlow.map(likedUserMapper()),
                majorCrushService.crashedUserFlow.onEach(crashedUserHandler()).map(crashedUserMapper())
            ).flattenMerge().collectLatest(sympathyEventHandler())
        }

        // Observer is attached before the refresh request so the refreshed counters reach
        // countersObserverCallback.
        countersRepository.countersLiveData.observeForever(countersObserver)
        countersRepository.refresh()

        // Ties the profile repository's work to this model's lifetime.
        profileRepository.scope = viewModelScope
        // viewModelScope runs on the main dispatcher by default, so filter state is handled on the
        // main thread.
        viewModelScope.launch {
            finderCardsRepository.filtersStateFlow.collectLatest(filtersEventHandler())
        }

        // Loads the list off the main thread and applies it on Main, where UI-bound state is
        // expected to change.
        viewModelScope.launch(Dispatchers.IO) {
            val buttonsList = buttonsInteractor.loadButtonsList()
            withContext(Main) {
                loadFinderButtonsBlock(buttonsInteractor, buttonsList)
            }
        }
    }

    /**
     * Builds a Skipp action from the card id, the repository's page view and the tracked sub-info,
     * then lets the sympathy service choose between running onAllowed and the promo handler built
     * from justSkip.
     */
    internal suspend fun canDoSkip(card: UserCard, justSkip: Boolean, onAllowed: suspend () -> Unit) {
        interactor.userSympathyService.canConsumeFeatureOrShowPromo(
            UserSympathyService.Action.Skipp(
                card.id,
                finderCardsRepository.pageViewForAction,
                interactor.sympathySubInfoTrack(card)
            ),
            onAllowed,
            skipPromoHandler(justSkip)
        )
    }

    /**
     * Always switches to the main dispatcher before applying the like result; showAnim is
     * forwarded unchanged.
     */
    internal suspend fun onSuccessLike(userId: Long, showAnim: Boolean) {
        withContext(Dispatchers.Main) {
            onSuccessLikeBlock(showAnim)
        }
    }

    /**
     * Moves the refresh onto the IO dispatcher whatever the caller's context, and suspends until
     * it finishes.
     */
    internal suspend fun refreshSync(foreground: Boolean) {
        withContext(Dispatchers.IO) {
            refreshSyncBlock(foreground = foreground)
        }
    }

    /**
     * Null when reactions or like1 is absent.
     */
    fun basicLikeReaction(): String? = funnelResponse.reactions?.like1?.emoji

    fun fetchUserInstagramGallery(card: UserCard) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchUserInstagramGalleryBlock(card = card)
        }
    }

    fun getCurrentCard(): Card? = finderCardsRepository.getCurrentCard()

    /**
     * Null when there is no current card or userCard() yields null; otherwise a User is built from
     * the card's user.
     */
    fun getCurrentUser(): User? = getCurrentCard()?.let { userCardFilter ->
        userCardFilter.userCard()?.let { User.fromCardUser(it) }
    }

    fun getCurrentCardUserAsSimple(): SimpleUser? = getCurrentCard()?.let { userCardFilter ->
        userCardFilter.userCard()?.toSimpleUser()
    }

    /**
     * Returns -1 when no owner id is stored.
     */
    fun getOwnerId(): Long = OwnerPrefs.sharedPreferences.getLong(
        "ownerId",
        -1L
    )

    /**
     * Releases everything the init blocks registered; viewModelScope is cancelled by the
     * framework, so no coroutine cleanup is done here.
     */
    override fun onCleared() {
        Timber.d("onCleared() called")
        countersRepository.countersLiveData.removeObserver(countersObserver)
        adInteractor.adState.postValue(AdState.Destroy)
        AppDelegate.bus.unregister(this)
        photoLimitObserver.dispose()
        finderCardsRepository.lastIds.clear()
        finderCardsRepository.dataSource.clear()
        interactor.ids = null
        interactor.userSympathyService._likedUserFlow.value = -1L
        interactor.majorCrushService._crashedUserFlow.value = -1L
        // GlobalScope is used because viewModelScope is being cancelled at this point and would
        // not run the event.
        GlobalScope.launch {
            AnalyticsLogger.trackEvent(
                "finder_session_likes",
                bundleOf("likesCount" to likedUsers.size)
            )
        }
        Timber.i("FinderViewModel onCleared")
        super.onCleared()
    }

    /**
     * Waits 350 ms before checking, then reloads only if fewer than two cards are held; a null
     * list counts as 0. Example: one card triggers refreshSync, two do not. refreshSync is called
     * directly, bypassing the isFetching check in refresh().
     */
    override fun onConnectionAvailable() {
        super.onConnectionAvailable()
        AnalyticsLogger.log("onConnectionAvailable")
        viewModelScope.launch {
            delay(350L)
            val cardsSize = finderCardsRepository.cardsLiveData.value?.size ?: 0
            if (cardsSize < 2) {
                refreshSync(foreground = false)
            }
        }
    }

    /**
     * Replaces the stack with the no-connection card and posts NoConnection.
     */
    override fun onConnectionLost() {
        super.onConnectionLost()
        showNoConnection()
        AnalyticsLogger.log("onConnectionLost")
    }

    /**
     * The skip is posted first, then the stack size is checked; with zero cards, a null list
     * included, an exception is logged and a refresh requested.
     */
    fun onSkipCard() {
        uiCardsStates.postValue(FinderCardsUIState.SkipCard())
        val cardsSize = finderCardsRepository.cardsLiveData.value?.size ?: 0
        if (cardsSize == 0) {
            AnalyticsLogger.logException(RuntimeException("Card Skip but without any cards in stack."))
            refresh()
        }
    }

    /**
     * Ignored while a fetch is flagged; otherwise launches on the main scope, and refreshSync
     * moves the work to IO.
     */
    fun refresh() {
        Timber.d("refresh() called")
        if (isFetching.get()) return
        viewModelScope.launch {
            refreshSync(foreground = false)
        }
    }

    @Subscribe
    fun openFilter(event: FinderEvents.OpenFilter) {
        navigationLiveEvent.postValue(FinderNavigation.OpenFilters)
    }

    /**
     * The loading card is shown on the calling thread before the reset and refresh run on IO.
     */
    fun resetFilters() {
        showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            interactor.resetFilter()
            refreshSync(foreground = false)
        }
    }

    fun sendMood(key: String) {
        viewModelScope.launch(Dispatchers.IO) {
            interactor.sendMood(key)
        }
    }

    /**
     * Hides rollback and replaces the whole stack with the single loading card.
     */
    fun showLoading() {
        uiStates.postValue(FinderUIState.RollBackVisibility(false))
        val loadingCards = listOf(finderCardsRepository.loadingCard)
        finderCardsRepository.dataSource.replaceCards(loadingCards)
    }

    fun showNoConnection() {
        uiStates.postValue(FinderUIState.NoConnection)
        // A single card built from 0 and false stands in as the no-connection item.
        val noConnectionCard = listOf(Card(0, false))
        finderCardsRepository.dataSource.replaceCards(noConnectionCard)
    }

    /**
     * The event name is "click_" plus the name; a null name becomes "click_null" through the
     * string template.
     */
    fun trackClick(name: String?) {
        analityc.trackService.trackEvent("click_$name").enqueue(TrackingRequestCallback)
    }

    /**
     * Visible only for a non-null user card when currentPosition minus 1 is not 0. Example:
     * position 1 gives false, position 2 gives true, and position 0 gives -1, so true.
     */
    fun unlockFlashback(card: Card?) {
        val flashBackVisible = card != null
                && card.isUserType()
                && (finderCardsRepository.currentPosition.get() - 1) != 0

        uiStates.postValue(FinderUIState.UnLockFlashBack(flashBackVisible))
    }
}
