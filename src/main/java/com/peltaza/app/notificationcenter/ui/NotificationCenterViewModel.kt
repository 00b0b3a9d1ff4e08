/*
 * Backs the notification center screen: it loads notifications, visitors and suggestions from the
 * repository on the IO dispatcher and posts each list to its own LiveData, turning a failed fetch
 * into an empty list. A collector started in init merges live add events from the bridge into the
 * notification list and regroups it with mapNotificationsCategory. The "more" methods page by
 * cursor: they append a page to a list the caller holds and post that whole list. refreshState is
 * cleared once a full notification load finishes, and openDeepLink hands navigation to the UI
 * through a state object.
 */
package com.peltaza.app.notificationcenter.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.notificationcenter.NotificationCenterBridge
import com.peltaza.app.notificationcenter.entity.BaseNotificationEntity
import com.peltaza.app.notificationcenter.entity.NotificationItemEntity
import com.peltaza.app.notificationcenter.entity.NotificationTitleEntity
import com.peltaza.app.notificationcenter.entity.mapNotificationsCategory
import com.peltaza.app.notificationcenter.entity.siggestion.NotificationSuggestionEntity
import com.peltaza.app.notificationcenter.entity.visitors.NotificationVisitorEntity
import com.peltaza.app.notificationcenter.remote.NotificationAnalytics
import com.peltaza.app.notificationcenter.remote.NotificationCenterRepository
import com.peltaza.app.notificationcenter.remote.node.NotificationNodeEvent
import com.peltaza.app.notificationcenter.ui.screens.NotificationCenterRoute
import com.peltaza.app.notificationcenter.ui.screens.NotificationCenterUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class NotificationCenterViewModel(
    private val repository: NotificationCenterRepository,
    val bridge: NotificationCenterBridge,
    val analytics: NotificationAnalytics
) : ViewModel() {

    var lastTs: Long? = null
    var lastVisitorId: Long? = null
    var lastSuggestionId: Long? = null
    /**
     * Reset to false after every getNotifications run, including a failed one, so a
     * pull-to-refresh indicator bound to it always stops.
     */
    val refreshState = MutableStateFlow(false)

    val notificationsLiveData: MutableLiveData<List<BaseNotificationEntity>?> =
        MutableLiveData()
    val notificationsNavigationLiveData: MutableLiveData<NotificationCenterRoute> =
        MutableLiveData()
    val notificationUiStateLiveData: MutableLiveData<NotificationCenterUiState> =
        MutableLiveData()
    val notificationVisitorsLiveData: MutableLiveData<List<NotificationVisitorEntity>> =
        MutableLiveData()
    val notificationSuggestionLiveData: MutableLiveData<List<NotificationSuggestionEntity>> =
        MutableLiveData()

    init {
        viewModelScope.launch {
            // Collection lives as long as viewModelScope; catch only logs, and the flow then
            // completes, so no further add events arrive after an upstream error.
            bridge.listenNotificationNodeEvents()
                .flowOn(Dispatchers.IO)
                .catch { AnalyticsLogger.logException(it) }
                .collect { event ->
                    when (event) {
                        is NotificationNodeEvent.NotificationAddEvent -> {
                            // Events whose payload is not a NotificationItemEntity are dropped
                            // silently.
                            val newEvent = event.event as? NotificationItemEntity ?: return@collect
                            val oldUi = notificationsLiveData.value ?: emptyList()
                            if (oldUi.isNotEmpty()) {
                                // Keep non-notification rows, then regroup all notifications with the new one first
                                val titleList: MutableList<BaseNotificationEntity> =
                                    oldUi.filter {
                                        // Old title rows are dropped because
                                        // mapNotificationsCategory rebuilds them from the items;
                                        // other row types are kept ahead of the regrouped block.
                                        it !is NotificationItemEntity
                                                && it !is NotificationTitleEntity
                                    }.toMutableList()
                                val notificationsList = oldUi.filterIsInstance<NotificationItemEntity>()
                                    .toMutableList()
                                notificationsList.apply {
                                    // For example, [Visitor, Title, A, B] keeps [Visitor], groups
                                    // [new, A, B], and ends as Visitor followed by the regrouped
                                    // rows, with the new item first.
                                    add(0, newEvent)
                                }
                                titleList.addAll(mapNotificationsCategory(notificationsList))
                                // setValue is usable here because flowOn moves only the upstream
                                // to IO, while collect runs on viewModelScope's main dispatcher.
                                notificationsLiveData.value = titleList
                            } else {
                                // With an empty or unset list, the event is set alone without
                                // passing through mapNotificationsCategory.
                                notificationsLiveData.value = mutableListOf(event.event as BaseNotificationEntity)
                            }
                        }
                    }
                }
        }
    }

    fun getNotifications() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getNotifications(null).getOrElse { emptyList() }.let {
                // postValue is needed off the main thread; on failure the empty list replaces
                // whatever was shown.
                notificationsLiveData.postValue(it)
            }
            refreshState.value = false
        }
    }

    fun getVisitors() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getVisitors(null).getOrElse { emptyList() }.let {
                notificationVisitorsLiveData.postValue(it)
            }
        }
    }

    fun getSuggestion() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getSuggestions(null).getOrElse { emptyList() }
                .let {
                    notificationSuggestionLiveData.postValue(it)
                }
        }
    }

    /**
     * ts is the paging cursor passed to the repository; events is mutated in place, so it must
     * hold the notification rows already loaded, and the whole list is regrouped after the page is
     * appended.
     */
    fun moreNotifications(ts: Long?, events: MutableList<BaseNotificationEntity>) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getNotifications(ts).getOrElse { emptyList() }
                .let {
                    // An empty or failed page posts nothing, so the current list stays unchanged.
                    if (it.isNotEmpty()) {
                        events.addAll(it)
                        val result = mapNotificationsCategory(events)
                        notificationsLiveData.postValue(result)
                    }
                }
        }
    }

    fun moreSuggestion(
        lastId: Long?,
        suggestions: MutableList<NotificationSuggestionEntity>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getSuggestions(lastId).getOrElse { emptyList() }.let {
                if (it.isNotEmpty()) {
                    suggestions.addAll(it)
                    // The caller's own list instance is posted, so observers get the same object
                    // that was just mutated.
                    notificationSuggestionLiveData.postValue(suggestions)
                }
            }
        }
    }

    fun moreVisitors(lastId: Long?, visitors: MutableList<NotificationVisitorEntity>) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getVisitors(lastId).getOrElse { emptyList() }.let {
                if (it.isNotEmpty()) {
                    visitors.addAll(it)
                    // Like moreSuggestion, nothing is posted when the page is empty or the fetch
                    // fails.
                    notificationVisitorsLiveData.postValue(visitors)
                }
            }
        }
    }

    fun openDeepLink(deepLink: String) {
        // setValue requires the main thread, so callers must invoke this from the main thread.
        notificationUiStateLiveData.value = NotificationCenterUiState.OpenDeepLink(deepLink)
    }
}
