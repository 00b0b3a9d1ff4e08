/*
 * Shows the pending join requests for an experience as a paged list, with Accept and Decline
 * buttons on each row. The screen reads the experience and the request list from the view model's
 * LiveData and passes each row's user to the list item. Each button removes the user from the
 * list, sends a tracking event, then starts the view-model call in the background. When the last
 * row composed has a new ts, a flag is set so the bottom-reached callback can ask for the next
 * page from that ts. A null or empty list shows a placeholder instead.
 */
package com.peltaza.app.experienceV2.ui.page.screens

import com.peltaza.app.common.utils.toJson
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController

import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.galmetia.design.system.common.OnBottomReached
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.experienceV2.entity.page.ExperienceUserEntity
import com.peltaza.app.experienceV2.ui.page.ExperiencePageViewModelV2
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.SimpleToolbar

import kotlinx.coroutines.launch

/**
 * Centred placeholder with a fixed icon, the caller's title and a constant hint line beneath it.
 */
@Composable
fun EmptyExperienceListScreen(title: String) {
    Box(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.regular_person_fill_xmark),
                contentDescription = "",
                modifier = Modifier.size(CommonGeometry.Size.xl15)
            )

            Text(
                modifier = Modifier.padding(top = CommonGeometry.Spacing.xl3),
                text = title,
                style = LocalAppTypography.current.h3Bold,
                textAlign = TextAlign.Center
            )

            Text(
                modifier = Modifier.padding(top = CommonGeometry.Spacing.s),
                text = "Try inviting someone",
                color = LocalCommonColors.current.text.secondary,
                style = LocalAppTypography.current.b2Regular,
                textAlign = TextAlign.Center
            )

        }
    }
}

/**
 * experienceId is not shown here; it only feeds the tracking payload and the accept or decline
 * call, while the user's id goes to onProfile and the view model.
 */
@Composable
fun ExperienceRequestListItem(
    user: SimpleUser,
    experienceId: Long,
    viewModel: ExperiencePageViewModelV2,
    onProfile: (Long) -> Unit
) {
    // clickable comes before padding, so the padded area also responds to taps and opens the
    // profile.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onProfile(user.id)
            }
            .padding(
                horizontal = CommonGeometry.Spacing.xl3,
                vertical = CommonGeometry.Spacing.m
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        NetworkImage(
            modifier = Modifier
                .size(CommonGeometry.Size.xl15)
                .clip(RoundedCornerShape(50)),
            imageUrl = user.image
        )
        // weight(1f) gives this column all the width left after the fixed-size avatar, so the two
        // buttons share that width equally.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = CommonGeometry.Spacing.xl3),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = user.name,
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.b1Regular,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
                verticalAlignment = Alignment.Top
            ) {
                // The row is removed from the list first and the server call comes last, so the
                // list updates without waiting for the network. The tracking payload is the map
                // serialised by toJson, with the user's id as a separate argument, and it is sent
                // through the shared TrackingRequestCallback.
                AppButton(
                    text = "Accept",
                    modifier = Modifier.weight(1f),
                    style = AppButtonsDefaults.primary(ButtonSize.Small),
                    onClick = {
                        val id = user.id
                        viewModel.removeRequestUser(id, false)
                        viewModel.trackService.trackEvent(
                            "experience_request_accept",
                            mapOf("id" to experienceId).toJson(),
                            id
                        ).enqueue(TrackingRequestCallback)

                        viewModel.viewModelScope.launch(IO) {
                            // This runs on IO inside viewModelScope, so it keeps going after this
                            // row leaves composition and stops only when the view model is
                            // cleared.
                            viewModel.onAcceptRequest(experienceId, id)
                        }
                    }
                )

                // Matches Accept, but passes true to removeRequestUser, logs a different event
                // name and calls onDeclineRequest.
                AppButton(
                    text = "Decline",
                    modifier = Modifier.weight(1f),
                    style = AppButtonsDefaults.secondary(ButtonSize.Small),
                    onClick = {
                        val id = user.id
                        viewModel.removeRequestUser(id, true)
                        viewModel.trackService.trackEvent(
                            "experience_request_decline",
                            mapOf("id" to experienceId).toJson(),
                            id
                        ).enqueue(TrackingRequestCallback)

                        viewModel.viewModelScope.launch(IO) {
                            viewModel.onDeclineRequest(experienceId, id)
                        }
                    }
                )
            }
        }
    }
}

@Composable
fun ExperienceRequestListScreen(
    viewModel: ExperiencePageViewModelV2,
    navigation: NavHostController,
    onProfile: (Long) -> Unit
) {
    // Both values are null until the LiveData emits, so experience may be null on early
    // compositions.
    val experience = viewModel.experiencePageLiveData
        .observeAsState().value?.experience
    // If no experience has loaded yet, -1 is used, and that value then reaches the accept, decline
    // and paging calls unchanged.
    val experienceId = experience?.id?.toLong() ?: -1L
    // A null value before the first emission is treated the same as an empty list and shows the
    // placeholder.
    val requests: List<ExperienceUserEntity>? = viewModel.requestLiveData.observeAsState().value

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SimpleToolbar(
            title = "Requests",
            onBack = {
                navigation.popBackStack()
            }
        )

        val listState = rememberLazyListState()
        // lastTS and loadMoreItems are plain locals, not remembered state, so every recomposition
        // of this screen resets them. lastTS starts at -1 and takes the last row's ts when that
        // row is composed.
        var lastTS:Long? = -1L
        var loadMoreItems = false
        // The list is shown only when there is at least one request; otherwise the else branch
        // shows the empty screen.
        if (requests != null && requests.isNotEmpty()) {
            LazyColumn(
                state = listState,
                verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3)
            ) {
                // Every composed row overwrites loadMoreItems, so the flag reflects the row
                // composed most recently. It becomes true only for the last index, only when that
                // index is above 0, and only when the ts differs from lastTS. For example, with 20
                // requests, composing index 19 whose ts is 1700 sets lastTS to 1700 and the flag
                // to true. A list with just one request never turns it on.
                itemsIndexed(requests) { index, request ->
                    loadMoreItems = if (
                        index > 0 && index == requests.lastIndex &&
                        lastTS != request.ts
                    ) {
                        lastTS = request.ts
                        true
                    } else {
                        false
                    }

                    // A request whose user is null draws nothing, but it still counts toward the
                    // index check above.
                    request.user?.let { user ->
                        ExperienceRequestListItem(
                            user = user,
                            experienceId = experienceId,
                            viewModel = viewModel,
                            onProfile = onProfile
                        )
                    }
                }
            }
            // The flag is cleared before the request is made, so one set flag leads to at most one
            // getRequestList call.
            listState.OnBottomReached(
                loadMore = {
                    if (loadMoreItems) {
                        loadMoreItems = false
                        // lastTS is the ts of the last row that set the flag, and it is sent as
                        // the point to continue paging from.
                        viewModel.getRequestList(experienceId, lastTS)
                    }
                }
            )
        } else {
            // Shown both while requests are still null and when the list is truly empty.
            EmptyExperienceListScreen("No requests yet")
        }
    }
}
