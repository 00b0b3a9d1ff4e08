/*
 * Records a refused audio permission in the view model and then shows a new permission request
 * dialog under the "permissions" tag.
 */
package com.peltaza.app.groupchat.ui.screens

import com.peltaza.app.common.utils.permissions.PermissionRequestDialogFragment
import com.peltaza.app.groupchat.ui.ChatPermissionState
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel

class DenyAudioPermissionAndShowDialogAction(
    private val viewModel: GroupChatViewModel,
    private val activity: GroupChatActivity
) : () -> Unit {
    override fun invoke() {
        // The state is set before the dialog is created, so the view model already shows the
        // refusal when the dialog appears.
        viewModel.audioPermissionChatState.value = ChatPermissionState(false)
        PermissionRequestDialogFragment().apply {
            permissionType = 1
        }.show(activity.supportFragmentManager, "permissions")
    }
}
