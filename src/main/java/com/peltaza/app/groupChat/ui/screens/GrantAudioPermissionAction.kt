/*
 * Records a granted audio permission by setting the view model's chat permission state to true.
 */
package com.peltaza.app.groupchat.ui.screens

import com.peltaza.app.groupchat.ui.ChatPermissionState
import com.peltaza.app.groupchat.ui.GroupChatViewModel

class GrantAudioPermissionAction(private val viewModel: GroupChatViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.audioPermissionChatState.value = ChatPermissionState(true)
    }
}
