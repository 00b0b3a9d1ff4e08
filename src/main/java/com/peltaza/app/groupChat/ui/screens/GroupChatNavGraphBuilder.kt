/*
 * Registers the group chat's navigation destinations on a NavGraphBuilder: two composable screens,
 * three bottom sheets and one dialog. Each destination delegates to a route object built from the
 * captured activity, view model, scope or controller. The long-press sheet reads the current
 * navigation event while it composes to find the message it acts on.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.dialog
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatNavigationEvent
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.material.bottomSheet
import kotlinx.coroutines.CoroutineScope

class GroupChatNavGraphBuilder(
    private val activity: GroupChatActivity,
    private val viewModel: GroupChatViewModel,
    private val scope: CoroutineScope,
    private val navigation: NavHostController,
    private val navigationEvent: State<GroupChatNavigationEvent?>,
    private val bottomSheetState: ModalBottomSheetState
) : (NavGraphBuilder) -> Unit {

    override fun invoke(builder: NavGraphBuilder) {
        builder.composable(
            route = "chat"
        ) {
            GroupChatContentRoute(activity, viewModel)(this, it)
        }

        builder.composable(
            route = "chat_details"
        ) {
            GroupChatDetailsRoute(activity, viewModel)(this, it)
        }

        builder.bottomSheet("attach_menu") {
            GroupChatAttachMenuRoute(viewModel)(this, it)
        }

        builder.dialog("leave_chat") {
            // This is the only route that receives the navigation controller and the coroutine
            // scope.
            GroupChatLeaveRoute(viewModel, scope, navigation, activity)(it)
        }

        builder.bottomSheet("more_menu") {
            GroupChatMoreMenuRoute(viewModel)(this, it)
        }

        builder.bottomSheet("chat_long_press") {
            // The event is read at composition time, and any value other than NavigateTo leaves
            // the sheet empty.
            val item = navigationEvent.value
            if (item is GroupChatNavigationEvent.NavigateTo) {
                GroupChaItemPressContent(
                    viewModel,
                    item.msgId ?: -1L,
                    GroupChatHideSheetAction(scope, bottomSheetState)::invoke
                )
            }
        }
    }
}
