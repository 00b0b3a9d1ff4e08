/*
 * Shows a scrollable list of suggested users from the view model's suggestion LiveData, each with
 * an avatar, name, coloured status and a chat button, and loads more when the list's bottom is
 * reached. Data moves from notificationSuggestionLiveData through observeAsState into the
 * LazyColumn, which builds one NotificationSuggestionEventContent row per entity. Row taps open
 * the profile, and chat taps send a tracking event and then open a thread, both through the view
 * model's bridge. Paging keeps its state in lastSuggestionId on the view model, so it outlives
 * this composable.
 */
package com.peltaza.app.notificationcenter.ui.screens.suggestions

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.runtime.livedata.observeAsState
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.common.OnBottomReached
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.notificationcenter.entity.siggestion.NotificationSuggestionEntity
import com.peltaza.app.notificationcenter.ui.NotificationCenterViewModel
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.SimpleToolbar
import com.peltaza.app.ui.compose.hexToComposeColor

/**
 * A tap anywhere on the row calls onClick, while the trailing chat button calls onChat on its own.
 */
@Composable
fun NotificationSuggestionEventContent(item: NotificationSuggestionEntity, onClick: () -> Unit, onChat: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = CommonGeometry.Spacing.xl3)
    ) {
        // A null image URL becomes an empty string, and 50 percent corners clip the avatar to a
        // circle.
        NetworkImage(
            modifier = Modifier.size(CommonGeometry.Size.xl12).clip(RoundedCornerShape(percent = 50)),
            imageUrl = item.image.orEmpty()
        )
        // weight(1f) lets the text column take the width left over, which keeps the chat button at
        // the row's end.
        Column(
            modifier = Modifier.weight(1f).padding(horizontal = CommonGeometry.Spacing.xl3, vertical = CommonGeometry.Spacing.xs),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xs2)
        ) {
            Text(
                text = item.name.orEmpty(),
                style = LocalAppTypography.current.b2Bold,
                color = LocalCommonColors.current.text.primary
            )
            // With a null status the text is empty and null is passed to hexToComposeColor.
            Text(
                text = item.status?.text.orEmpty(),
                color = item.status?.color.hexToComposeColor(),
                style = LocalAppTypography.current.c2Regular
            )
        }
        AppButton(
            text = "Chat",
            style = AppButtonsDefaults.secondary(size = ButtonSize.Small),
            onClick = onChat
        )
    }
}

@Composable
fun NotificationSuggestionScreen(viewModel: NotificationCenterViewModel, activity: Activity) {
    // The empty initial list lets the screen render before the LiveData emits, and each new value
    // recomposes the list.
    val suggestions = viewModel.notificationSuggestionLiveData.observeAsState(initial = emptyList())
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalCommonColors.current.background.primary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The back tap enqueues the tracking call without waiting for it, then hands back
        // navigation to the activity.
        SimpleToolbar(title = "Friend suggestion", onBack = {
            viewModel.analytics.trackService.trackEvent("click_back_suggestions").enqueue(TrackingRequestCallback)
            activity.onBackPressed()
        })
        val rvState = rememberLazyListState()
        LazyColumn(
            state = rvState,
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3),
            contentPadding = PaddingValues(vertical = CommonGeometry.Spacing.xl3),
            content = {
                val list = suggestions.value
                items(list.size) {
                    // The index comes from items(list.size) over the same snapshot, so it always
                    // stays within list.
                    val entity = list[it]
                    // A null id is sent as -1L to openProfile, openThread and the chat tracking
                    // payload alike.
                    NotificationSuggestionEventContent(item = entity, onClick = {
                        viewModel.bridge.openProfile(activity, entity.id ?: -1L)
                    }, onChat = {
                        viewModel.analytics.trackService.trackEvent("click_chat_suggestions", mapOf("user_id" to (entity.id ?: -1L)).toJson()).enqueue(TrackingRequestCallback)
                        viewModel.bridge.openThread(activity, entity.id ?: -1L)
                    })
                }
            }
        )
        rvState.OnBottomReached {
            // This reads the LiveData's current value rather than the observed state, and a null
            // value falls back to an empty list whose last id is null.
            val list = viewModel.notificationSuggestionLiveData.value?.toMutableList() ?: mutableListOf()
            val last = list.lastOrNull()?.id
            // One request per last id, as the visitors grid does.
            if (viewModel.lastSuggestionId != last) {
                // For example, if the list ends at id 42, the first bottom event stores 42 and
                // calls moreSuggestion(42, list), and later events with last id 42 do nothing
                // until new items change the last id.
                viewModel.lastSuggestionId = last
                viewModel.moreSuggestion(last, list)
            }
        }
    }
}
