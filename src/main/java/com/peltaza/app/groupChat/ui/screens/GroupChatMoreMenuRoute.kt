/*
 * Wraps the more-menu content as a callable navigation destination; scope and entry go unused, and
 * the content's trailing callback is an empty lambda.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peltaza.app.groupchat.ui.GroupChatViewModel

class GroupChatMoreMenuRoute(private val viewModel: GroupChatViewModel) {

    @Composable
    operator fun invoke(scope: ColumnScope, entry: NavBackStackEntry) {
        GroupChatMoreMenuContent(viewModel) { }
    }
}
