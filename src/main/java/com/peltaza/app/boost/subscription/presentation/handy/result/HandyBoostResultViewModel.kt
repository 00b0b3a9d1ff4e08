/*
 * Keeps the list of center event items for the handy boost results screen and publishes each
 * change through centerEventsEmitter. loadResults fills currentItemsList, and every later edit
 * replaces or removes entries in that list by itemId before posting a copy. An action click can
 * mark an item read, run a like through the sympathy service, or open a thread.
 * updateCenterEventItemAction then moves the item's action on. Deleting is local first: the
 * snackbar's undo puts the item back, and only its dismiss calls the repository delete.
 */
package com.peltaza.app.boost.subscription.presentation.handy.result

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.boost.subscription.domain.BoostAsSubRepository
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEvent
import com.peltaza.app.center.data.CenterEventsRepository
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.notificationcenter.Center
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.promo.interfaceimpl.OnTrialListener
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import com.peltaza.app.ui.locale.LocaleHelper
import kotlinx.coroutines.launch
import com.peltaza.app.mutuals.data.toMutualUser

class HandyBoostResultViewModel(
    application: Application,
    val preferencesHelper: PreferencesHelper,
    val repository: BoostAsSubRepository,
    val localeHelper: LocaleHelper,
    val userSympathyService: UserSympathyService,
    val centerEventsRepository: CenterEventsRepository
) : BaseViewModel(application) {

    /**
     * Sent as the source tag with every navigation and like started here.
     */
    val pageView: String = "pageview_handyBoostResults"

    // region Emitters
    val centerEventsEmitter = MutableLiveData<List<CenterEventItem>>()

    val eventEmitter = MutableLiveData<Event>()

    val navigationEmitter = MutableLiveData<Navigation>()
    /**
     * Working copy that all updates edit; it stays empty until loadResults succeeds, so earlier
     * updates find nothing to change.
     */
    var currentItemsList: ArrayList<CenterEventItem> = ArrayList()
    // endregion

    fun loadResults(centerEventsType: CenterEventsType) {
        viewModelScope.launch {
            // A failed or null result is ignored, leaving both the list and the emitter as they
            // were.
            repository.getResults(centerEventsType).getOrNull()?.let {
                currentItemsList.clear()
                currentItemsList.addAll(it)
                centerEventsEmitter.postValue(it)
            }
        }
    }

    fun updateCenterEventItem(item: CenterEventItem.CenterItem) {
        // Only a CenterItem with the same itemId matches, so an item that was deleted or never
        // loaded is skipped without posting anything.
        val index = currentItemsList.indexOfFirst {
            it is CenterEventItem.CenterItem && it.itemId == item.itemId
        }
        if (index != -1) {
            currentItemsList[index] = item
            centerEventsEmitter.postValue(currentItemsList.toList())
        }
    }

    fun onCenterItemActionClick(item: CenterEventItem) {
        // Callers must pass a CenterItem, because any other subtype makes this cast throw.
        var event = item as CenterEventItem.CenterItem
        viewModelScope.launch {
            // The event is reassigned so that the read flag is kept when the action update below
            // copies it again.
            if (preferencesHelper.getFunnelSettings().centerManualReadEvents) {
                event = event.copy(read = 1)
                updateCenterEventRead(event)
            }

            val user = event.user
            // A null action, a null from, or an UNBLUR action does nothing, and MSG or REQUEST
            // without a user also does nothing.
            event.action?.from?.let { action ->
                if (action != Center.Actions.UNBLUR.action) {
                    when {
                        action == Center.Actions.LIKE.action -> {
                            like(event)
                        }

                        action == Center.Actions.MSG.action -> {
                            user?.let {
                                navigationEmitter.postValue(
                                    Navigation.OpenThread(
                                        user, pageView
                                    )
                                )
                                updateCenterEventItemAction(event)
                            }
                        }
                        action == Center.Actions.REQUEST.action -> {
                            user?.let {
                                navigationEmitter.postValue(
                                    Navigation.OpenThreadRequest(
                                        user,
                                        pageView
                                    )
                                )
                                updateCenterEventItemAction(event)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun updateCenterEventRead(event: CenterEventItem.CenterItem) {
        updateCenterEventItem(event.copy(read = 1))
    }

    private fun like(event: CenterEventItem.CenterItem) {
        event.user?.let { user ->
            viewModelScope.launch(IO) {
                val funnelSettings = preferencesHelper.getFunnelSettings()
                val likeBlock = { viewModelScope.launch { updateCenterEventItemAction(event) } }

                // A mutual DTO is built only when the other user already liked this one, and the
                // sound name is passed only when the setting is explicitly true.
                val dto = if (user.isLikedYou) MutualDTO.createFromParams(
                    funnelSettings.matchExpireDays,
                    user.toMutualUser(),
                    localeHelper,
                    if (funnelSettings.mutualInAppSoundEnabled == true) "mutual" else null
                ) else null

                // The first callback finishes the like only on success, and the trailing lambda
                // runs when a promo must be shown instead.
                userSympathyService.consumeFeatureOrShowPromo(
                    UserSympathyService.Action.Like(user.id, pageView, dto),
                    {
                        if (it.isSuccess()) likeBlock()
                    }
                ) { purchaseContext, result, _ ->
                    // Finish the like once the user buys or subscribes from the promo
                    val trialListener = object : OnTrialListenerImpl() {
                        override fun onSuccessPurchase(buttonClicked: Boolean) {
                            likeBlock()
                        }

                        override fun onSuccessSubscribe(buttonClicked: Boolean) {
                            likeBlock()
                        }
                    }
                    navigationEmitter.postValue(
                        Navigation.OpenPromo(
                            purchaseContext, pageView, result.getOrNull(), trialListener
                        )
                    )
                }
            }
        } ?: eventEmitter.postValue(Event.ShowGeneralError)
    }

    fun deleteCenterEvent(position: Int, item: CenterEventItem.CenterItem) {
        viewModelScope.launch {
            // Every entry with this itemId is removed, not only the one at position.
            currentItemsList.removeAll { it.itemId == item.itemId }
            centerEventsEmitter.postValue(currentItemsList.toList())

            eventEmitter.postValue(
                Event.ShowSnackBar(
                    getString(R.string.events_notification_deleted_text),
                    getString(R.string.common_undo),
                    onActionClick = {
                        viewModelScope.launch {
                            // Position is the index from before removal, capped at the current
                            // list size in case the list has since shrunk below it.
                            currentItemsList.add(position.coerceAtMost(currentItemsList.size), item)
                            centerEventsEmitter.postValue(currentItemsList.toList())
                        }
                    },
                    onDismiss = {
                        viewModelScope.launch(IO) {
                            // A failed server delete is swallowed, and the item stays gone from
                            // the local list.
                            runCatching {
                                centerEventsRepository.deleteEvent(
                                    item.itemId,
                                    "pageview_likeIconResult"
                                )
                            }
                        }
                    }
                )
            )
        }
    }

    /**
     * Moves an item's action forward once it has been performed. For example, from=LIKE and
     * to=LIKE turns the item into eventType 2 with the match text and a MSG action whose to is
     * null. With from=LIKE and to=MSG, from becomes MSG, so the next click opens the thread.
     */
    fun updateCenterEventItemAction(event: CenterEventItem.CenterItem) {
        val app = getApplication<Application>()

        val actionTo = event.action?.to
        val actionFrom = event.action?.from

        // An item with no target action is left unchanged.
        if (actionTo == null) return
        if (actionFrom != null && actionTo.equals(actionFrom, true)) {
            // The action is done; pick the follow-up action for the item
            val itEventItem = when {
                // For eventType 3, the follow-up is MSG when the user liked you and REQUEST
                // otherwise.
                event.eventType == 3 -> {
                    if (event.user?.isLikedYou == true) CenterEvent.Action(
                        Center.Actions.MSG.action,
                        null
                    )
                    else CenterEvent.Action(Center.Actions.REQUEST.action, null)
                }
                // Any other finished action, such as MSG to MSG, yields null and leaves the item
                // as it is.
                actionFrom == Center.Actions.LIKE.action && actionTo == Center.Actions.LIKE.action -> {
                    CenterEvent.Action(Center.Actions.MSG.action, null)
                }
                else -> null
            }

            itEventItem?.let {
                updateCenterEventItem(
                    event.copy(
                        eventType = 2,
                        msg = app.getString(R.string.events_its_a_match),
                        action = it
                    )
                )
            }
        } else {
            // Blurred items keep their action, so the from field is not advanced for them.
            if (!event.isBlur)
                updateCenterEventItem(event.copy(action = event.action?.copy(from = actionTo)))
        }
    }

    /**
     * Publicly exposed states of Handy Boost Result fragment
     */
    sealed class Event {
        object ShowGeneralError : Event()
        /**
         * The fragment runs onActionClick for undo and onDismiss when the snackbar closes, and
         * here onDismiss is the only path to the server delete.
         */
        class ShowSnackBar(
            val contentText: String,
            val actionText: String,
            val onActionClick: (() -> Unit)?,
            val onDismiss: (() -> Unit)?
        ) : Event()
    }

    sealed class Navigation {
        object OpenFinder : Navigation()
        object OpenSettings : Navigation()
        object OpenUserMe : Navigation()
        data class OpenProfile(val pageView: String, val event: CenterEventItem.CenterItem?) : Navigation()
        data class OpenThread(val user: User?, val pageView: String) : Navigation()
        data class OpenThreadRequest(val user: User?, val pageView: String) : Navigation()
        data class OpenEditProfile(val pageView: String) : Navigation()
        /**
         * trialListener finishes a pending like after a purchase or subscription made from the
         * promo.
         */
        data class OpenPromo(val purchaseContext:Int, val  pageViewContext:String, val  promo: PromoOffer?, val  trialListener: OnTrialListener?) : Navigation()
    }
}
