/*
 * Wraps the group chat content as a callable navigation destination that receives an animation
 * scope and back-stack entry, ignores both, and renders with the activity and view model.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel

class GroupChatContentRoute(
    private val activity: GroupChatActivity,
    private val viewModel: GroupChatViewModel,
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        GroupChatContent(activity, viewModel)
    }
}
