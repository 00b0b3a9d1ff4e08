/*
 * Opens a new permission request dialog on the activity's fragment manager under the "permissions"
 * tag, without changing any permission state in the view model.
 */
package com.peltaza.app.groupchat.ui.screens

import com.peltaza.app.common.utils.permissions.PermissionRequestDialogFragment
import com.peltaza.app.groupchat.ui.GroupChatActivity

class ShowPermissionRequestDialogAction(private val activity: GroupChatActivity) : () -> Unit {
    override fun invoke() {
        PermissionRequestDialogFragment().apply {
            permissionType = 2
        }.show(activity.supportFragmentManager, "permissions")
    }
}
