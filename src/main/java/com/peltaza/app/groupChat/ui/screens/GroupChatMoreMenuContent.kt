/*
 * Shows the group chat's extra-options menu as a padded lazy list of full-width ghost buttons; it
 * currently holds only a Leave entry. Tapping Leave logs a tracking event with the chat id, tells
 * the view model to navigate to the leave route, and then calls onAction.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatRoute

@Composable
fun GroupChatMoreMenuContent(
    viewModel: GroupChatViewModel,
    onAction: () -> Unit,
) {
    // This single spacing value sets the column's top and bottom padding, the list's content
    // padding and the gap between items, so changing it changes all three.
    val gap = CommonGeometry.Spacing.m
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = gap, bottom = gap),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyColumn(
            contentPadding = PaddingValues(gap),
            verticalArrangement = Arrangement.spacedBy(gap),
            reverseLayout = false,
        ) {
            item {
                GroupChatMoreMenuItem(title = "Leave") {
                    // The request is enqueued, not awaited, so navigation runs right away.
                    viewModel.analytics.trackService.trackEvent(
                        "click_group_thread_more_leave",
                        mapOf(
                            "id" to viewModel.chatId,
                        ).toJson(),
                    ).enqueue(TrackingRequestCallback)
                    viewModel.navigateTo(GroupChatRoute.CHAT_LEAVE)
                    // This runs after navigating, so the caller can react, for example by closing
                    // the menu.
                    onAction()
                }
            }
        }
    }
}

@Composable
fun GroupChatMoreMenuItem(
    title: String,
    onClick: () -> Unit,
) {
    // Each menu entry is a ghost-style button that spans the full width.
    AppButton(
        text = title,
        modifier = Modifier.fillMaxWidth(),
        style = AppButtonsDefaults.ghost(),
        onClick = { onClick() },
    )
}
