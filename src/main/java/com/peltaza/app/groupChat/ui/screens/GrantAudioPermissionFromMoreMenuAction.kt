/*
 * Marks audio permission as granted in the view model, with the same body as
 * GrantAudioPermissionAction.
 */
package com.peltaza.app.groupchat.ui.screens

import com.peltaza.app.groupchat.ui.ChatPermissionState
import com.peltaza.app.groupchat.ui.GroupChatViewModel

class GrantAudioPermissionFromMoreMenuAction(private val viewModel: GroupChatViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.audioPermissionChatState.value = ChatPermissionState(true)
    }
}
