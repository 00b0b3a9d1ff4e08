/*
 * Shows the leave-chat confirmation dialog as a navigation destination and acts on the boolean the
 * dialog reports. True logs the confirm event, pops the dialog and then finishes the activity;
 * false logs the cancel event and only pops the dialog. Both events carry the chat id as JSON.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatLeaveRoute(
    private val viewModel: GroupChatViewModel,
    private val scope: CoroutineScope,
    private val navigation: NavHostController,
    private val activity: GroupChatActivity
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        GroupChatLeaveDialog { leave ->
            if (leave) {
                viewModel.analytics.trackService.trackEvent(
                    "click_group_thread_leave_confirm",
                    mapOf("id" to viewModel.chatId).toJson()
                ).enqueue(TrackingRequestCallback)

                // The dialog is popped first and finish() follows after a 100 ms pause, so the
                // back-stack change is applied before the activity closes.
                scope.launch {
                    navigation.popBackStack()
                    delay(100)
                    activity.finish()
                }
            } else {
                viewModel.analytics.trackService.trackEvent(
                    "click_group_thread_leave_cancel",
                    mapOf("id" to viewModel.chatId).toJson()
                ).enqueue(TrackingRequestCallback)

                scope.launch { navigation.popBackStack() }
            }
        }
    }
}
