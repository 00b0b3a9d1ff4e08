/*
 * Renders the chat details screen as a navigation destination and logs one details page-view
 * tracking event, with the chat id and mute flag, when it enters composition.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel

class GroupChatDetailsRoute(
    private val activity: GroupChatActivity,
    private val viewModel: GroupChatViewModel,
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // The constant key runs this effect once per entry into composition, not on each
        // recomposition, so the mute value sent as "1" or "0" is whatever it was at that moment.
        LaunchedEffect(null) {
            viewModel.analytics.trackService.trackEvent(
                "pageview_chat_details",
                mapOf(
                    "id_group_chat" to viewModel.chatId,
                    "mute" to if (viewModel.chatMuteState.value) "1" else "0"
                ).toJson()
            ).enqueue(TrackingRequestCallback)
        }

        GroupChatDetailsScreen(activity, viewModel)
    }
}
