/*
 * Backs a notification-center screen by keeping its event list in step with socket pushes, paging
 * more events from the repository, and turning user actions into repository calls and one-shot UI
 * states. The user actions are read, delete with undo, hide, like, unblur and expire match. Event
 * data is exposed through the repository's LiveData via events, while navigation, snackbars,
 * promos and errors go out through uiState with postValue, because all work runs in IO coroutines
 * on viewModelScope. centerEventType and readStatus are shared state that paging reads on every
 * call. Paid actions go through UserSympathyService or UnblurService, which either report a Result
 * or ask for a promo.
 */
package com.peltaza.app.center

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peltaza.app.R
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEventsRepository
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.notificationcenter.Center
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.toMutualUser
import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStoreFragment
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import com.peltaza.app.socket.SocketNotifier
import com.peltaza.app.ui.locale.LocaleHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import timber.log.Timber

class CenterEventsViewModel(
    app: Application,
    private val centerEventsRepository: CenterEventsRepository,
    val preferencesHelper: PreferencesHelper,
    private val localeHelper: LocaleHelper,
    private val userSympathyService: UserSympathyService,
    private val unblurService: UnblurService,
) : BaseViewModel(app) {

    /**
     * Read flag sent with every getCenterEvents call; changing it affects only later loads, not
     * the list already shown.
     */
    var readStatus = false

    /**
     * Bound to whatever centerEventType holds at first access; changing the type afterwards does
     * not rebind this LiveData, although loadCenterEvents always uses the current type.
     */
    val events by lazy { centerEventsRepository.getEventsLiveData(centerEventType) }
    /**
     * One-shot commands for the screen, posted from background coroutines; with postValue, several
     * posts before the main thread runs deliver only the last one.
     */
    val uiState = MutableLiveData<CenterEventsUiState>()

    /**
     * Also the fallback bucket whenever a pushed or restored type string matches no enum entry.
     */
    var centerEventType: CenterEventsType = CenterEventsType.ALL

    init {
        // Collects socket events for the whole ViewModel lifetime; collectLatest cancels a handler
        // that is still suspended when a newer event arrives.
        viewModelScope.launch(Dispatchers.IO) {
            SocketNotifier.listenEvents().collectLatest { event ->
                when (event) {
                    is SocketNotifier.NodeEvent.CenterEventAdd -> {
                        AnalyticsLogger.log("CenterEventAdd received with ${event.event.type}")
                        Timber.tag("CenterEvents").d("Event add: ${event.event}")
                        // Copies the pushed fields into a list item; a null boost is stored as
                        // false.
                        event.event.run {
                            val centerEvent = CenterEventItem.CenterItem(
                                id, ts, type, read, user,
                                msg, deeplink, isBlur, action, eventSource, matchExpireTime, boost ?: false, sourceMask
                            )
                            // This local value shadows the centerEventType property and only
                            // chooses the bucket for this one item.
                            val centerEventType =
                                CenterEventsType.entries.find { it.type == type } ?: CenterEventsType.ALL
                            centerEventsRepository.addCenterEventItem(centerEvent, centerEventType)
                        }
                    }
                    is SocketNotifier.NodeEvent.CenterEventRemove -> {
                        Timber.tag("CenterEvents").d("Event remove: ${event.id}")
                        // Searches every type bucket for the first item with the pushed id; an id
                        // with no match is ignored.
                        val centerEventItem = centerEventsRepository.centerDataEvents
                            .mapEvents.values.flatten().firstOrNull { it.itemId == event.id }
                        if (centerEventItem != null) centerEventsRepository.removeCenterEvent(centerEventItem)
                    }
                    is SocketNotifier.NodeEvent.CenterEventMatchAdd -> {
                        Timber.tag("CenterEvents").d("Event match add: type: ${event.type}, user: {${event.user}}")

                        // A match is built only from an existing like by the same user; with no
                        // such like, the push is dropped.
                        val oldCenterEvent =
                            centerEventsRepository.centerDataEvents.getCenterEventsByType(CenterEventsType.LIKES)
                                .filterIsInstance<CenterEventItem.CenterItem>()
                                .firstOrNull { it.user?.id == event.user.id }
                        if (oldCenterEvent != null) {
                            // The copy is marked unread and added to MATCHES, while the original
                            // like stays in LIKES.
                            val matchEvent = oldCenterEvent.copy(read = 0)
                            centerEventsRepository.addCenterEventItem(matchEvent, CenterEventsType.MATCHES)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * A fresh load passes a null cursor; load-more passes the id of the last loaded event.
     */
    fun loadCenterEvents(isLoadMore: Boolean) {
        viewModelScope.launch(IO) {
            if (isLoadMore) {
                // Load-more does nothing when no list has been loaded yet or the list is empty.
                val lastEvents = events.value ?: return@launch
                if (lastEvents.isEmpty()) return@launch
                // Items of other CenterEventItem subtypes are skipped when picking the cursor; a
                // list holding no CenterItem loads nothing.
                val lastEventId = lastEvents.filterIsInstance<CenterEventItem.CenterItem>().lastOrNull()?.itemId ?: return@launch
                centerEventsRepository.getCenterEvents(centerEventType, readStatus, lastEventId)
            } else {
                centerEventsRepository.getCenterEvents(centerEventType, readStatus, null)
            }

        }
    }

    /**
     * Fire-and-forget wrapper: the caller cannot wait for the removal to finish.
     */
    fun removeCenterEvent(event: CenterEventItem) {
        viewModelScope.launch(IO) {
            centerEventsRepository.removeCenterEvent(event)
        }
    }

    fun updateCenterEventItemAction(event: CenterEventItem.CenterItem) {
        viewModelScope.launch(IO) {
            centerEventsRepository.updateCenterEventItemAction(event)
        }
    }

    /**
     * The local item is marked read first, so the UI updates at once; a failing server call is
     * only logged and the local change is not reverted.
     */
    fun updateCenterEventRead(item: CenterEventItem.CenterItem) {
        viewModelScope.launch(IO) {
            centerEventsRepository.updateCenterEventItem(item.copy(read = 1))
            try {
                centerEventsRepository.readEvent(item.itemId)
            } catch (e: Throwable) {
                AnalyticsLogger.logException(e)
            }
        }
    }

    /**
     * The item disappears locally at once; the server delete runs only when the snackbar invokes
     * its second callback, and the first callback undoes the removal.
     */
    fun deleteCenterEvent(item: CenterEventItem.CenterItem, pageViewContext: String) {
        viewModelScope.launch(IO) {
            // Holds, per type string, the index the item had in that bucket and the item itself,
            // which the undo callback uses to put it back.
            val itemToRestore = centerEventsRepository.removeCenterEvent(item)
            val uiModel = CenterEventsUiState.ShowDeleteEventSnackBar(
                item.user?.id ?: -1L,
                getString(R.string.events_notification_deleted_text),
                getString(R.string.common_undo),
                {
                    viewModelScope.launch(IO) {
                        // Puts the removed items back at their former positions
                        try {
                            // Undo does nothing if the LiveData has no value. Example: an item
                            // removed from index 2 of one bucket and index 0 of another is
                            // reinserted at 2 and 0, and the LiveData is posted after each bucket.
                            val eventsMappedList =
                                centerEventsRepository.eventsLiveData.value?.mapEvents ?: return@launch
                            itemToRestore.forEach { (key, value) ->
                                val list = eventsMappedList[key]?.toMutableList() ?: return@forEach
                                // If a bucket has shrunk below the saved index, add throws; the
                                // catch logs it, and buckets restored before that point stay
                                // restored.
                                list.add(value.first, value.second)
                                centerEventsRepository.centerDataEvents.putCenterEvents(
                                    CenterEventsType.entries.find { it.type == key } ?: CenterEventsType.ALL,
                                    list
                                )
                                centerEventsRepository.eventsLiveData.postValue(centerEventsRepository.centerDataEvents)
                            }
                        } catch (e: Throwable) {
                            AnalyticsLogger.logException(e)
                        }
                    }
                },
                {
                    // Failures of the delete are swallowed silently here, unlike the other calls
                    // in this class, which log them.
                    viewModelScope.launch(IO) {
                        runCatching {
                            centerEventsRepository.deleteEvent(item.itemId, pageViewContext)
                        }
                    }
                }
            )
            uiState.postValue(uiModel)
        }
    }

    /**
     * The local removal runs in its own coroutine and is not awaited; if the server delete fails,
     * the error is logged and the item is not restored.
     */
    fun hideEvent(event: CenterEventItem.CenterItem, pageViewContext: String) {
        viewModelScope.launch(IO) {
            removeCenterEvent(event)
            try {
                centerEventsRepository.deleteEvent(event.itemId, pageViewContext)
            } catch (e: Throwable) {
                AnalyticsLogger.logException(e)
            }
        }
    }

    /**
     * likeBlock only updates the event's action locally; it runs after a successful like or after
     * a promo subscription or purchase, but does not send the like again.
     */
    fun likeSympathy(user: User, pageView: String, event: CenterEventItem.CenterItem) {
        viewModelScope.launch(IO) {
            val likeBlock = { updateCenterEventItemAction(event) }

            val completion = { result: Result<ResponseBody> ->
                if (result.isSuccess()) likeBlock.invoke()
            }

            // A failed promo Result becomes a null offer; the third argument is ignored.
            val onPromo = { clickSource: Int, result: Result<PromoOffer>, _: Boolean ->
                uiState.postValue(
                    CenterEventsUiState.OpenPromo(
                        result.getOrNull(),
                        clickSource,
                        object : OnTrialListenerImpl() {
                            override fun onSuccessSubscribe(isCongratulationWillShow: Boolean) {
                                likeBlock.invoke()
                            }

                            override fun onSuccessPurchase(isCongratulationWillShow: Boolean) {
                                likeBlock.invoke()
                            }
                        }
                    )

                )
            }

            likeSympathy(user, pageView, completion, onPromo)
        }
    }

    /**
     * The MutualDTO payload is built only when the user has already liked back; otherwise the like
     * is sent without it.
     */
    private fun likeSympathy(
        user: User,
        pageView: String,
        completion: (Result<ResponseBody>) -> Unit,
        onPromo: (Int, Result<PromoOffer>, Boolean) -> Unit,
    ) {
        val mutualDTO = if (user.isLikedYou) {
            val funnelSettings = preferencesHelper.getFunnelSettings()
            // Only an explicit true enables the animation name; null or false leaves it null.
            val mutualAnimation = if (funnelSettings.mutualInAppSoundEnabled == true) {
                "mutual"
            } else {
                null
            }
            MutualDTO.createFromParams(
                funnelSettings.matchExpireDays,
                user.toMutualUser(),
                localeHelper,
                mutualAnimation
            )
        } else null

        // Runs in a new coroutine, so the calling coroutine finishes without waiting for the
        // service.
        viewModelScope.launch(IO) {
            userSympathyService.consumeFeatureOrShowPromo(
                UserSympathyService.Action.Like(user.id, pageView, mutualDTO),
                completion,
                onPromo
            )
        }
    }

    fun unBlur(
        event: CenterEventItem.CenterItem,
        action: UnblurService.UnblurAction,
        unblurPurchaseContext: Int,
    ) {
        // With the limited-offer flag the premium store opens with a no-op close listener;
        // otherwise a promo opens whose subscribe callback only logs, so neither path retries the
        // unblur.
        val onShowPromo = { clickSource: Int, promoOffer: PromoOffer?, isNeedShowLimitedOfferPopup: Boolean ->
            if (isNeedShowLimitedOfferPopup) {
                uiState.postValue(
                    CenterEventsUiState.OpenPremiumStore(
                        unblurPurchaseContext,
                        object : PremiumStoreFragment.Listener {
                            override fun onClose() {}
                        }
                    )
                )
            } else {
                uiState.postValue(
                    CenterEventsUiState.OpenPromo(
                        promoOffer,
                        clickSource,
                        object : OnTrialListenerImpl() {
                            override fun onSuccessSubscribe(isCongratulationWillShow: Boolean) {
                                AnalyticsLogger.log("onSuccessSubscribe from $promoOffer and isCongratulationWillShow $isCongratulationWillShow")
                            }
                        },
                    )
                )
            }
        }

        viewModelScope.launch(IO) {
            unblurService.consumeFeatureOrShowPromo(action, { apiResponse ->
                if (apiResponse.isSuccess()) {
                    // On success the local item is revealed by clearing isBlur and pointing its
                    // deeplink at the profile.
                    viewModelScope.launch(IO) {
                        centerEventsRepository.updateCenterEventItemAction(
                            event.copy(
                                deeplink = Center.DeepLinks.PROFILE.deepLink, isBlur = false
                            )
                        )
                    }
                } else {
                    val errorResponse = apiResponse.errorResponseOrNull()
                    val errorCode = errorResponse?.error?.code
                    // Only these three codes open a promo with the error's offer, which may be
                    // null; false forces the promo branch of onShowPromo, and every other failure
                    // posts a general error.
                    if (errorCode == 1019 || errorCode == 1006 || errorCode == 1017) {
                        onShowPromo.invoke(
                            unblurPurchaseContext, errorResponse?.error?.promo, false
                        )
                    } else {
                        uiState.postValue(CenterEventsUiState.ShowGeneralError)
                    }
                }
            }, { _, promo, isNeedShowLimitedOfferPopup ->
                onShowPromo.invoke(unblurPurchaseContext, promo.getOrNull(), isNeedShowLimitedOfferPopup)
            })
        }
    }

    /**
     * Does nothing for an event without a user.
     */
    fun expireMatch(event: CenterEventItem.CenterItem) {
        val user = event.user ?: return
        viewModelScope.launch(IO) {
            try {
                val response = centerEventsRepository.expireMatch(user.id)

                // Success opens the thread with this user.
                if (response.isSuccess()) {
                    uiState.postValue(CenterEventsUiState.OpenThread(user))
                } else {
                    val errorCode = response.errorResponseOrNull()?.error?.code
                    val promoOffer = response.errorResponseOrNull()?.error?.promo
                    // With this code a promo opens with click source 43, and subscribing or
                    // purchasing calls expireMatch again, which repeats the whole request.
                    if (errorCode == 1019) {
                        uiState.postValue(
                            CenterEventsUiState.OpenPromo(
                                promoOffer,
                                43,
                                object : OnTrialListenerImpl() {
                                    override fun onSuccessSubscribe(isCongratulationWillShow: Boolean) {
                                        expireMatch(event)
                                    }

                                    override fun onSuccessPurchase(isCongratulationWillShow: Boolean) {
                                        expireMatch(event)
                                    }
                                }
                            )
                        )
                    } else {
                        uiState.postValue(CenterEventsUiState.ShowGeneralError)
                    }
                }
            } catch (e: Throwable) {
                // Thrown errors are only logged, so no UI state is posted for them.
                AnalyticsLogger.logException(e)
            }
        }
    }
}
