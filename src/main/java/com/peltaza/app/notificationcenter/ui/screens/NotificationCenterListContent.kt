/*
 * Renders the activity screen: a centered heading above a swipe-to-refresh list whose rows are
 * chosen by the runtime type of each notification entity. Notifications come from the view model's
 * LiveData and the refreshing flag from its refreshState flow. A pull sets that flag and asks the
 * view model to reload. Reaching the bottom sends the timestamp of the last plain notification
 * item to moreNotifications, and the view model's lastTs field stops the same timestamp from being
 * requested twice.
 */
package com.peltaza.app.notificationcenter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewModelScope
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.common.OnBottomReached
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.notificationcenter.entity.NotificationActivityItemEntity
import com.peltaza.app.notificationcenter.entity.NotificationBannerEntity
import com.peltaza.app.notificationcenter.entity.NotificationDividerEntity
import com.peltaza.app.notificationcenter.entity.NotificationItemEntity
import com.peltaza.app.notificationcenter.entity.NotificationTitleEntity
import com.peltaza.app.notificationcenter.ui.NotificationCenterViewModel
import com.peltaza.app.notificationcenter.ui.events.NotificationActivityEventContent
import com.peltaza.app.notificationcenter.ui.events.NotificationBannerContent
import com.peltaza.app.notificationcenter.ui.events.NotificationDividerContent
import com.peltaza.app.notificationcenter.ui.events.NotificationEventContent
import com.peltaza.app.notificationcenter.ui.events.NotificationTitleContent
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun NotificationCenterListContent(viewModel: NotificationCenterViewModel) {
    val notifications by viewModel.notificationsLiveData.observeAsState()
    val isRefreshing by viewModel.refreshState.collectAsState()

    Column(
            modifier =
                    Modifier.fillMaxSize().background(LocalCommonColors.current.background.primary),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        Text(
                modifier =
                        Modifier.fillMaxWidth()
                                .padding(
                                        vertical = CommonGeometry.Spacing.xl3,
                                ),
                text = "Activity",
                style = LocalAppTypography.current.h2Bold,
                color = LocalCommonColors.current.text.primary,
                textAlign = TextAlign.Center
        )

        val localNotifications = notifications ?: emptyList()

        // onRefresh sets refreshState to true itself before calling getNotifications, so the
        // indicator shows as soon as the pull starts.
        SwipeRefresh(
                state = rememberSwipeRefreshState(isRefreshing!!),
                onRefresh = {
                    viewModel.refreshState.value = true
                    viewModel.getNotifications()
                }
        ) {
            // Together with the inner check, the list is drawn only when there are items.
            // Refreshing or idle with no items leaves the area blank, and a refresh over existing
            // items keeps them on screen.
            if (!isRefreshing!! || localNotifications.isNotEmpty()) {
                if (localNotifications.isNotEmpty()) {
                    // The remembered state is shared by the LazyColumn and OnBottomReached, so the
                    // bottom check observes the real scroll position.
                    val lazyListState = rememberLazyListState()

                    LazyColumn(
                            state = lazyListState,
                            contentPadding =
                                    PaddingValues(
                                            bottom = CommonGeometry.Spacing.xl3,
                                    )
                    ) {
                        // Keys come from entity ids, so ids must be unique across every item type
                        // in the list; Compose rejects duplicate keys in a lazy list.
                        items(
                                count = localNotifications.size,
                                key = { index -> localNotifications[index].id }
                        ) { index ->
                            when (val item = localNotifications[index]) {
                                is NotificationActivityItemEntity -> {
                                    // The when branches are tested in order, so an item that
                                    // matches more than one type is rendered by the first branch
                                    // it matches.
                                    NotificationActivityEventContent(item, viewModel)
                                }
                                is NotificationItemEntity -> {
                                    NotificationEventContent(item, viewModel)
                                }
                                is NotificationDividerEntity -> {
                                    NotificationDividerContent()
                                }
                                is NotificationTitleEntity -> {
                                    NotificationTitleContent(item)
                                }
                                is NotificationBannerEntity -> {
                                    // A banner click first logs an analytics event with the banner
                                    // type serialized as JSON, then asks the view model to open
                                    // the link.
                                    NotificationBannerContent(item) { link, type ->
                                        viewModel.analytics.trackService.trackEvent(
                                                        "app_click_activity_banner_continue",
                                                        mapOf("type" to type).toJson()
                                                )
                                                .enqueue(TrackingRequestCallback)
                                        viewModel.openDeepLink(link)
                                    }
                                }
                            }
                        }
                    }

                    lazyListState.OnBottomReached {
                        // A fresh mutable copy of the current list is taken, or an empty list when
                        // the LiveData holds nothing, and handed to moreNotifications along with
                        // the timestamp.
                        val currentNotifications =
                                viewModel.notificationsLiveData.value?.toMutableList()
                                        ?: ArrayList()
                        // Only NotificationItemEntity rows count, so titles, dividers and banners
                        // are skipped. For example, [Title, Item ts=100, Divider, Item ts=90,
                        // Banner] gives ts=90; with no such items ts is null.
                        val ts =
                                currentNotifications
                                        .filterIsInstance<NotificationItemEntity>()
                                        .let { filteredItemList ->
                                            val lastItem = filteredItemList.lastOrNull()
                                            lastItem?.ts
                                        }
                        // Request the next page only once for each last timestamp
                        val lastTsValue = viewModel.lastTs
                        // If ts is 90 and lastTs is still null, the request goes out and lastTs
                        // becomes 90. Hitting the bottom again before new items arrive gives 90
                        // again and is ignored.
                        if (lastTsValue != ts) {
                            viewModel.lastTs = ts
                            // lastTs is updated before the launch, so a second trigger arriving
                            // before the load finishes is already filtered. The load runs in
                            // viewModelScope on the IO dispatcher, so it is not tied to this
                            // composition.
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                viewModel.moreNotifications(ts, currentNotifications)
                            }
                        }
                    }
                }
            }
        }
    }
}
