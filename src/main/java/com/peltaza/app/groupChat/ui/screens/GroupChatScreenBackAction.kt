/*
 * Decides what a back press does on the group chat screen, in priority order: a visible sheet is
 * hidden, then on the chat route fragments are popped or the chat is closed, and on any other
 * route the navigation stack is popped. Implementing () -> Unit lets an instance be passed as a
 * plain callback.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import androidx.navigation.navigate
import androidx.navigation.route

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatRoute
import com.google.accompanist.navigation.material.BottomSheetNavigator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Back handling, only while the tutorial state is -1: hides an open sheet, otherwise
// leaves the chat screen or pops the navigation back stack.
class GroupChatScreenBackAction(
    private val navigator: BottomSheetNavigator,
    private val scope: CoroutineScope,
    private val navigation: NavHostController,
    private val activity: GroupChatActivity,
    private val viewModel: GroupChatViewModel,
    private val tutorialState: State<Int>,
    private val bottomSheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        if (tutorialState.value == -1) {
            if (navigator.sheetState.isVisible) {
                // hide() suspends while the sheet animates, so it runs in a coroutine on the given
                // scope instead of blocking the press.
                scope.launch { bottomSheetState.hide() }
            } else {
                // The comparison ignores case, so "Chat" also matches; a null destination or route
                // compares unequal and falls through to the navigation pop.
                if (navigation.currentDestination?.route.equals(
                        "chat",
                        true
                    )
                ) {
                    // With no fragments stacked over the chat, the press leaves the chat through
                    // CHAT_CLOSE.
                    if (activity.supportFragmentManager.backStackEntryCount == 0) {
                        viewModel.navigateTo(GroupChatRoute.CHAT_CLOSE)
                    } else {
                        try {
                            activity.supportFragmentManager.popBackStack()
                        } catch (e: Throwable) {
                            // A failed fragment pop is logged rather than propagated out of the
                            // back press.
                            AnalyticsLogger.logException(e)
                        }
                    }
                } else {
                    navigation.popBackStack()
                }
            }
        }
    }
}
