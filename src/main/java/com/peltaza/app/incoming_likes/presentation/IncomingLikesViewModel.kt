/*
 * Backs the incoming-likes screen by loading pages of center event items into currentItemsList and
 * publishing results through three LiveData emitters: screen state, one-shot events and
 * navigation. loadCenterEvents fills or extends the list, and updateCenterEventItem replaces
 * single entries by itemId and posts an UpdateList copy. The like, unblur, read and crashed-user
 * paths all route their changes through these two methods. Paid actions go through a service's
 * consumeFeatureOrShowPromo and otherwise post OpenPromo or OpenPremiumStore with a trial
 * listener. init should run first, since it loads the first page and starts collecting
 * majorCrushService.crashedUserFlow in viewModelScope.
 */
package com.peltaza.app.incoming_likes.presentation

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEvent
import com.peltaza.app.center.data.CenterEventsRepository
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.notificationcenter.Center
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.incoming_likes.domain.IncomingLikesRepository
import com.peltaza.app.incoming_likes.utils.IncomingLikesAnalytics
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.toMutualUser
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.promo.interfaceimpl.OnTrialListener
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import com.peltaza.app.ui.locale.LocaleHelper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IncomingLikesViewModel(
    application: Application,
    val repository: IncomingLikesRepository,
    val centerEventsRepository: CenterEventsRepository,
    val ownerSettings: OwnerSettings,
    val preferencesHelper: PreferencesHelper,
    val funnelResponse: FunnelResponse?,
    val localeHelper: LocaleHelper,
    val userSympathyService: UserSympathyService,
    val majorCrushService: MajorCrushService,
    val analytics: IncomingLikesAnalytics,
    val unblurService: UnblurService
) : BaseViewModel(application) {

    /**
     * stateEmitter carries the whole list with title, subtitle and button flags; eventEmitter
     * carries one-shot messages and list refreshes; navigationEmitter carries screen changes for
     * the observer to act on.
     */
    val stateEmitter = MutableLiveData<State>()
    val eventEmitter = MutableLiveData<Event>()
    val navigationEmitter = MutableLiveData<Navigation>()

    /**
     * Passed as the purchase context to every promo and store screen opened from unblurLike,
     * including the promos opened for error codes.
     */
    val purchaseContextForUnblurLikes = 53
    val pageView = "pageview_likeIconResult"
    /**
     * Working list of loaded items, replaced on a first load and appended on load more; its last
     * CenterItem's itemId is the paging cursor, and later edits to it are pushed as UpdateList
     * events rather than as a new State.
     */
    var currentItemsList = arrayListOf<CenterEventItem>()

    fun init(likesCount: Long?) {
        // Logs the page view with a JSON map holding like_count, which may be null, for example
        // when BuySubscriptionTrialListener reinitialises the screen.
        analytics.trackPageView(pageView, hashMapOf("like_count" to likesCount).toJson(), null)
        loadCenterEvents(false)

        // Each emitted id other than -1 is matched against the users of loaded CenterItems; only
        // the first match is passed on, and items without a user are skipped.
        majorCrushService.crashedUserFlow.onEach { crashedId ->
            if (crashedId != -1L) {
                currentItemsList.filterIsInstance<CenterEventItem.CenterItem>()
                    .find {
                        it.user != null && it.user.id == crashedId
                    }
                    ?.let {
                        updateCenterEventItemAction(it)
                    }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Function for initialization and loading new data by scrolling.
     *
     * @param isLoadMore <b>true</b> - if it's a load more, <b>false</b> - if it's a first time loading page.
     */
    fun loadCenterEvents(isLoadMore: Boolean) {
        // The request runs on IO; every emitter here is updated with postValue rather than setValue.
        viewModelScope.launch {
            // The viewed flag is written on every load, including load more, and before the
            // request, so it is set even when the request fails.
            preferencesHelper.sharedPreferences.edit().putBoolean("isIncomingLikesViewed", true).apply()
            // A first load sends null; a load more sends the itemId of the last CenterItem held,
            // so other item types at the end are skipped, and with no CenterItem loaded yet it
            // also sends null.
            val lastEventId = if (isLoadMore) currentItemsList
                .filterIsInstance<CenterEventItem.CenterItem>()
                .lastOrNull()
                ?.itemId else null
            val result = withContext(IO) { repository.getIncomingLikes(lastEventId, true) }
            // On failure, currentItemsList and the posted state stay as they were and only the
            // error message, possibly null, is posted.
            if (!result.isSuccess()) {
                eventEmitter.postValue(Event.ShowErrorString(result.errorResponseOrNull()?.error?.message))
                return@launch
            }
            val isVip = ownerSettings.isVip()
            val isFemale = ownerSettings.getGender() == Gender.FEMALE

            val items = result.get()
            if (isLoadMore) {
                currentItemsList.addAll(items)
            } else {
                // A new ArrayList is built so later in-place edits of currentItemsList do not
                // write into the list returned by the repository.
                currentItemsList = ArrayList(items)
            }
            // Snapshot for the posted state, so later mutation of currentItemsList cannot change a
            // state the observer already holds.
            val currentList = currentItemsList.toList()

            // Only owners who are neither female nor VIP get the purchase button and the default
            // subtitle; for example a male non-VIP gets true, while a female non-VIP or any VIP
            // gets false and the premium subtitle.
            val showTurnVipButton = !isFemale && !isVip
            val titleResId =
                if (funnelResponse!!.reactions == null)
                    R.string.incoming_likes_title else R.string.incoming_reactions_title
            // items always holds the whole list so far; onMore lets the observer tell an appended
            // page from a fresh load.
            val state = State.DefaultUserState(
                items = currentList,
                titleResId = titleResId,
                logoContentEmoji = funnelResponse?.reactions?.like1?.emoji,
                descResId = if (showTurnVipButton) R.string.incoming_likes_default_user_subtitle
                else R.string.incoming_likes_premium_user_subtitle,
                showPurchaseButton = showTurnVipButton,
                onMore = isLoadMore
            )
            stateEmitter.postValue(state)
        }
    }

    /**
     * Finds the first CenterItem whose itemId matches, replaces it and posts a copy of the whole
     * list as UpdateList; if nothing matches, nothing is posted, and stateEmitter is never touched
     * here.
     */
    fun updateCenterEventItem(item: CenterEventItem.CenterItem) {
        // set changed
        val findIndex = currentItemsList.indexOfFirst {
            it is CenterEventItem.CenterItem && it.itemId == item.itemId
        }

        if (findIndex != -1) {
            currentItemsList[findIndex] = item
            val currentList = currentItemsList.toList() // copy

            eventEmitter.postValue(Event.UpdateList(currentList))
        }
    }

    /**
     * Moves an item's action forward. When from and to are equal ignoring case, event type 3
     * becomes a message action if the user already liked you and a request action otherwise; other
     * types become a message action only when both are exactly the LIKE action. Any chosen action
     * turns the item into event type 2 with the match text. When from and to differ and the item
     * is not blurred, from is set to to.
     */
    fun updateCenterEventItemAction(event: CenterEventItem.CenterItem) {
        val context = getApplication<Application>()
        // Items without an action or without a target action are left unchanged and nothing is
        // posted.
        val eventAction = event.action ?: return
        val to = eventAction.to ?: return
        val from = eventAction.from

        if (from != null && to.equals(from, ignoreCase = true)) {
            val action: CenterEvent.Action? = if (event.eventType == 3) {
                if (event.user?.isLikedYou == true) CenterEvent.Action(Center.Actions.MSG.action, null)
                else CenterEvent.Action(Center.Actions.REQUEST.action, null)
            } else when {
                // This check compares with ==, so unlike the equality check above it is
                // case-sensitive.
                from == Center.Actions.LIKE.action && to == Center.Actions.LIKE.action -> {
                    CenterEvent.Action(Center.Actions.MSG.action, null)
                }
                else -> {
                    null
                }
            }
            action?.let {
                val item = event.copy(
                    eventType = 2,
                    msg = context.getString(R.string.events_its_a_match),
                    action = action
                )
                updateCenterEventItem(item)
            }
        } else if (!event.isBlur) {
            updateCenterEventItem(event.copy(action = eventAction.copy(from = to)))
        }
    }

    /**
     * Removes the item only from the currently posted state, not from currentItemsList, then
     * offers undo through a snack bar; the server delete runs only when the snack bar is
     * dismissed.
     */
    fun deleteCenterEvent(item: CenterEventItem.CenterItem, position: Int) {
        viewModelScope.launch {
            // Does nothing unless a DefaultUserState has already been posted.
            val state = stateEmitter.value as? State.DefaultUserState ?: return@launch
            stateEmitter.postValue(state.copy(items = state.items.filter { it.itemId != item.itemId }))
            eventEmitter.postValue(
                Event.ShowSnackBar(
                    contentText = getString(R.string.events_notification_deleted_text),
                    actionText = getString(R.string.common_undo),
                    onActionClick = {
                        viewModelScope.launch {
                            // Reads the state at undo time, so changes made after the deletion are
                            // kept and the item is put back among them.
                            val currentState = stateEmitter.value as? State.DefaultUserState
                            stateEmitter.postValue(
                                currentState?.let {
                                    val list = ArrayList(it.items)
                                    // position is the index at the time of deletion, capped at the
                                    // current list size in case the list has since shrunk below it.
                                    list.add(position.coerceAtMost(list.size), item)
                                    it.copy(items = list)
                                }
                            )
                        }
                    },
                    onDismiss = {
                        viewModelScope.launch(IO) {
                            // Any failure of the server delete is swallowed, and the item stays
                            // removed from the state either way.
                            kotlin.runCatching {
                                centerEventsRepository.deleteEvent(item.itemId, pageView)
                            }
                        }
                    }
                )
            )
        }
    }

    /**
     * Sends a like through the sympathy service, attaching a MutualDTO only when the user already
     * liked you. The item's action is moved forward on a successful result, or after a purchase or
     * subscription from the promo; a failed result changes nothing.
     */
    fun like(user: User, event: CenterEventItem.CenterItem) {
        viewModelScope.launch {
            with(user) {
                // Captures event as passed in, so the update starts from that copy rather than
                // from any newer version in currentItemsList.
                val likeBlock = {
                    updateCenterEventItemAction(event)
                }

                val mutualDTO = when {
                    isLikedYou -> {
                        MutualDTO.createFromParams(
                            expireInMinutes = funnelResponse!!.matchExpireDays,
                            mutualUser = toMutualUser(),
                            localeHelper = localeHelper,
                            sound = if (funnelResponse.mutualInAppSoundEnabled == true) "mutual" else null
                        )
                    }
                    else -> null
                }
                userSympathyService.consumeFeatureOrShowPromo(
                    action = UserSympathyService.Action.Like(
                        userId = user.id,
                        pageViewContext = pageView,
                        mutualDTO = mutualDTO
                    ),
                    onResult = { result ->
                        if (result.isSuccess()) {
                            likeBlock.invoke()
                        }
                    },
                    onPromo = { promoType, promoOffer, _ ->
                        navigationEmitter.postValue(
                            Navigation.OpenPromo(
                                purchaseContext = promoType,
                                pageViewContext = pageView,
                                promo = promoOffer.getOrNull(),
                                trialListener = object : OnTrialListenerImpl() {
                                    override fun onSuccessPurchase(isCongratulationWillShow: Boolean) {
                                        likeBlock.invoke()
                                    }
                                    override fun onSuccessSubscribe(isCongratulationWillShow: Boolean) {
                                        likeBlock.invoke()
                                    }
                                }
                            )
                        )
                    }
                )
            }
        }
    }

    fun unblurLike(event: CenterEventItem.CenterItem) {
        viewModelScope.launch {
            // The promo type passed in is ignored; openStore picks the premium store, otherwise a
            // promo screen with the given offer opens.
            val onShowPromo: (Int, PromoOffer?, Boolean) -> Unit = { _, promoOffer, openStore ->
                if (openStore) {
                    navigationEmitter.postValue(
                        Navigation.OpenPremiumStore(pageView, purchaseContextForUnblurLikes)
                    )
                } else {
                    navigationEmitter.postValue(
                        Navigation.OpenPromo(
                            purchaseContext = purchaseContextForUnblurLikes,
                            pageViewContext = pageView,
                            promo = promoOffer,
                            trialListener = object : OnTrialListenerImpl() {
                                override fun onSuccessSubscribe(isCongratulationWillShow: Boolean) {
                                    // A subscription here is only logged; the list is neither
                                    // reloaded nor updated.
                                    AnalyticsLogger.log("onSuccessSubscribe from $promoOffer and isCongratulationWillShow $isCongratulationWillShow")
                                }
                            }
                        )
                    )
                }
            }
            unblurService.consumeFeatureOrShowPromo(
                action = UnblurService.UnblurAction(eventId = event.itemId),
                onResult = { result ->
                    if (result.isSuccess()) {
                        // The unblurred copy reaches the list only through
                        // updateCenterEventItemAction, so an item with no action or no target
                        // action is not updated; because isBlur is now false, differing from and
                        // to are also moved forward.
                        updateCenterEventItemAction(
                            event.copy(
                                eventType = 4,
                                deeplink = Center.DeepLinks.PROFILE.deepLink,
                                isBlur = false
                            )
                        )
                    } else {
                        val response = result.errorResponseOrNull()
                        // These three error codes open the unblur promo with the offer from the
                        // error response; any other code, or a missing error response, shows the
                        // general error.
                        when (response?.error?.code) {
                            1019,
                            1006,
                            1017 -> {
                                navigationEmitter.postValue(
                                    Navigation.OpenPromo(
                                        purchaseContext = purchaseContextForUnblurLikes,
                                        pageViewContext = pageView,
                                        promo = response?.error?.promo,
                                        trialListener = object : OnTrialListenerImpl() {}
                                    )
                                )
                            }
                            else -> eventEmitter.postValue(Event.ShowGeneralError)
                        }
                    }

                },
                onPromo = { _, promo, openStore ->
                    onShowPromo(purchaseContextForUnblurLikes, promo.getOrNull(), openStore)
                }
            )
        }
    }

    /**
     * The item is marked read locally before the repository call, and that call's outcome does not
     * change the list.
     */
    fun updateCenterEventRead(event: CenterEventItem.CenterItem) {
        viewModelScope.launch {
            updateCenterEventItem(
                event.copy(read = 1)
            )

            repository.readEvent(event.itemId)
        }
    }

    /**
     * Every successful load posts this one state, varying only its list, title, subtitle and
     * button fields.
     */
    sealed class State {
        data class DefaultUserState(
            val items: List<CenterEventItem>,
            val titleResId: Int,
            val logoContentEmoji: String?,
            val descResId: Int,
            val showPurchaseButton: Boolean,
            val onMore: Boolean
        ) : State()
    }

    /**
     * UpdateList replaces the displayed items without a new State; ShowSnackBar carries the undo
     * and dismiss callbacks that deleteCenterEvent relies on.
     */
    sealed class Event {
        class ShowErrorString(val error: String?) : Event()
        class ShowErrorRes(val error: Int) : Event()
        class UpdateList(val items: List<CenterEventItem>) : Event()
        object ShowGeneralError: Event()
        class ShowSnackBar(
            val contentText: String,
            val actionText: String,
            val onActionClick: (() -> Unit)?,
            val onDismiss: (() -> Unit)?
        ) : Event()
    }

    sealed class Navigation {
        object OpenUserMe : Navigation()
        data class OpenThread(val user: User, val pageView: String) : Navigation()
        data class OpenThreadRequest(val user: User, val pageView: String) : Navigation()
        data class OpenEditProfile(val pageView: String) : Navigation()
        object OpenFinder : Navigation()
        data class OpenProfile(val pageView: String, val event: CenterEventItem.CenterItem) : Navigation()
        object OpenSettings : Navigation()
        object CloseFragment : Navigation()
        /**
         * trialListener is handed to the promo screen so it can report purchase and subscription
         * results back to this view model.
         */
        data class OpenPromo(
            val purchaseContext: Int,
            val pageViewContext: String,
            val promo: PromoOffer?,
            val trialListener: OnTrialListener?
        ) : Navigation()

        data class OpenPremiumStore(val pageViewContext: String, val purchaseContext: Int) : Navigation()
    }
}
