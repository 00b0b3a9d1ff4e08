/*
 * Renders a two-column grid of profile visitors from the view model's LiveData and handles taps,
 * back navigation and paging. Each card shows a photo, an optional badge, and a name or status
 * line. Tapping a blurred card asks the bridge to unblur it; once the bridge's callback runs, that
 * entry in the LiveData list is swapped for an unblurred copy, which recomposes the grid through
 * observeAsState. Tapping an unblurred card opens that user's profile. Reaching the bottom of the
 * grid loads the next page on an IO coroutine, keyed by the last visitor id so that one list end
 * triggers one request.
 */
package com.peltaza.app.notificationcenter.ui.screens.visitors

import android.app.Activity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.common.OnBottomReached
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.notificationcenter.entity.visitors.NotificationVisitorBadgeEntity
import com.peltaza.app.notificationcenter.entity.visitors.NotificationVisitorEntity
import com.peltaza.app.notificationcenter.ui.NotificationCenterViewModel
import com.peltaza.app.notificationcenter.ui.composeHexColor
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.SimpleToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Draws one visitor card. The photo fills the card, and a padded box drawn over it holds the badge
 * and the name and status block. A null blur flag counts as not blurred. A blurred card gets a 24f
 * blur on the image and, further down, a placeholder bar in place of the name.
 */
@Composable
fun NotificationVisitorEventContent(item: NotificationVisitorEntity, onClick: () -> Unit) {

    Card(
        modifier = Modifier
            .fillMaxWidth(0.48f)
            .height(175.dp)
            .clickable { onClick() },
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3),
    ) {
        val isBlur = item.blur ?: false
        NetworkImage(
            modifier = Modifier.fillMaxSize(),
            imageUrl = item.image.orEmpty(),
            contentScale = ContentScale.Crop,
            blur = if (isBlur) 24f else 0f,
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(CommonGeometry.Spacing.xl),
            contentAlignment = Alignment.TopStart
        ) {
            // The badge is drawn only when the entity has one. The status block is drawn in every
            // case and places itself at the bottom through its BoxScope receiver.
            item.badge?.let { NotificationVisitorBadgeContent(badge = it) }
            NotificationVisitorStatusContent(isBlur, item)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NotificationVisitorsScreen(activity: Activity, viewModel: NotificationCenterViewModel) {
    // Starts from an empty list until the LiveData holds a value, so the grid has a list to read
    // on the first composition.
    val visitors by viewModel.notificationVisitorsLiveData.observeAsState(listOf())
    // This scope is tied to the composition and is only handed to unBlurEvent; paging below uses
    // viewModelScope instead.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalCommonColors.current.background.primary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The back tap is tracked first, then the activity handles back.
        SimpleToolbar(
            title = "Who visited you",
            onBack = {
                viewModel.analytics
                    .trackService
                    .trackEvent("click_back_visitor")
                    .enqueue(TrackingRequestCallback)
                activity.onBackPressed()
            },
        )
        // The same state drives the grid and the OnBottomReached hook below, which is what ties
        // paging to the grid's scroll position.
        val listState: LazyListState = rememberLazyListState()
        LazyVerticalGrid(
            cells = GridCells.Fixed(2),
            modifier = Modifier.padding(horizontal = CommonGeometry.Spacing.xl),
            state = listState,
            contentPadding = PaddingValues(vertical = CommonGeometry.Spacing.xl3),
            // Compose foundation 1.0.0's grid takes no item arrangement (spacing between cells).
        ) {
            // With no visitors, no items are emitted and only the toolbar and an empty padded grid
            // remain.
            if(visitors.isNotEmpty()) {
                items(visitors) { visitor ->
                    NotificationVisitorEventContent(
                        item = visitor,
                        onClick = {
                            viewModel.analytics
                                .trackService
                                .trackEvent(
                                    "click_visitor_visitor",
                                    mapOf("user_id" to (visitor.userId ?: -1)).toJson()
                                )
                                .enqueue(TrackingRequestCallback)
                            if(visitor.blur ?: false) {
                                // The id is captured here so the callback below can find this
                                // visitor in whatever list the LiveData holds when it fires. A
                                // null id becomes -1 here but 0L in the call below.
                                val visitorId = visitor.id ?: -1
                                // The screen changes only inside the trailing lambda, which runs
                                // when unBlurEvent invokes it.
                                viewModel.bridge.unBlurEvent(
                                    activity,
                                    scope,
                                    visitor.id ?: 0L
                                ) {
                                    // Reads the current LiveData value, not the composed visitors
                                    // snapshot, so items appended by paging since this card was
                                    // drawn are kept.
                                    val list = viewModel.notificationVisitorsLiveData.value?.toMutableList() ?: mutableListOf()
                                    // A null or empty list leaves the LiveData untouched. Because
                                    // this assigns LiveData.value, it must run on the main thread.
                                    if(list.isNotEmpty()) {
                                        viewModel.notificationVisitorsLiveData.value = list
                                            .map {
                                                // Every entry with a matching id is replaced by a
                                                // copy with blur false and all other fields kept.
                                                // For example, [id 5 blurred, id 6] becomes [id 5
                                                // unblurred, id 6], and the new list makes
                                                // observeAsState recompose the grid.
                                                if(it.id == visitorId) {
                                                    NotificationVisitorEntity(
                                                        id = it.id,
                                                        userId = it.userId,
                                                        name = it.name,
                                                        image = it.image,
                                                        blur = false,
                                                        status = it.status,
                                                        badge = it.badge
                                                    )
                                                } else {
                                                    it
                                                }
                                            }
                                    }
                                }
                            } else {
                                // Unblurred visitors open the profile directly; a null userId is
                                // passed as -1.
                                viewModel.bridge.openProfile(activity, visitor.userId ?: -1)
                            }
                        },
                    )
                }
            }
        }
        listState.OnBottomReached {
            val list = viewModel.notificationVisitorsLiveData.value?.toMutableList() ?: mutableListOf()
            // The id of the last loaded visitor marks where the next page starts, or null when the
            // list is empty.
            val last = list.lastOrNull()?.id
            // Requests only when the last id differs from the one already requested. With a list
            // ending at id 42, the first bottom reach stores 42 and loads. Further reaches before
            // new items arrive see 42 again and do nothing.
            if (viewModel.lastVisitorId != last) {
                // save last to prevent repeat requests
                viewModel.lastVisitorId = last

                // Runs on viewModelScope with Dispatchers.IO, so the load is off the main thread
                // and is not cancelled when this composable leaves. The copied list is passed
                // along with the last id.
                viewModel
                    .viewModelScope
                    .launch(Dispatchers.IO) {
                        viewModel.moreVisitors(last, list)
                    }
            }
        }
    }
}

/**
 * Draws a badge pill at the top start of the card box. Its background and text colors come from
 * the badge's hex strings through composeHexColor, with the theme accent and primary text colors
 * passed alongside. A null title shows as empty text.
 */
@Composable
private fun BoxScope.NotificationVisitorBadgeContent(badge: NotificationVisitorBadgeEntity) {
    Box(
        modifier = Modifier
            .align(Alignment.TopStart)
            .background(
                composeHexColor(badge.bgColor, LocalCommonColors.current.accent.primary),
                RoundedCornerShape(CommonGeometry.BorderRadius.s)
            )
            .padding(
                horizontal = CommonGeometry.Spacing.s,
                vertical = CommonGeometry.Spacing.xs2
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = badge.title.orEmpty(),
            color = composeHexColor(badge.fontColor, LocalCommonColors.current.text.primary),
            style = LocalAppTypography.current.c4Medium
        )
    }
}

/**
 * Draws a column at the bottom start of the card. A blurred card shows a translucent bar, 40% of
 * the width and 20dp tall, instead of the name, so the name stays hidden until the card is
 * unblurred.
 */
@Composable
private fun BoxScope.NotificationVisitorStatusContent(
    isBlur: Boolean,
    item: NotificationVisitorEntity
) {
    Column(
        modifier = Modifier
            .align(Alignment.BottomStart),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xs),
        horizontalAlignment = Alignment.Start
    ) {
        if (isBlur) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.4f)
                    .height(20.dp)
                    .background(
                        ColorPalette.White34,
                        RoundedCornerShape(CommonGeometry.BorderRadius.m)
                    )
            )
        } else {
            Text(
                text = item.name.orEmpty(),
                color = ColorPalette.White100,
                style = LocalAppTypography.current.b2Bold
            )
        }
        // A null status or null status text yields an empty string. Blank text skips the status
        // line entirely, though its color is still resolved first.
        val status = item.status?.text.orEmpty()
        val statusColor = composeHexColor(
            item.status?.color,
            LocalCommonColors.current.text.primary
        )
        if (status.isNotBlank()) {
            Text(
                text = status,
                color = statusColor,
                style = LocalAppTypography.current.c2Regular
            )
        }
    }
}
