/*
 * Wraps the attach-menu content as a callable navigation destination; the ColumnScope and
 * back-stack entry are ignored and only the view model is passed on.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.groupchat.ui.GroupChatViewModel

class GroupChatAttachMenuRoute(private val viewModel: GroupChatViewModel) {

    @Composable
    operator fun invoke(scope: ColumnScope, entry: NavBackStackEntry) {
        GroupChatAttachMenuContent(viewModel)
    }
}
