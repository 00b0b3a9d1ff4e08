/*
 * Shows a permission request dialog wired to the view model's tracking service, then clears the
 * navigation state.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.utils.permissions.PermissionRequestDialogFragment

class LiveConnectActivityOnNavigationEvents7(
    private val activity: LiveConnectActivity
) : Function0<Unit> {
    override fun invoke() {
        val dialog = PermissionRequestDialogFragment()
        dialog.trackService = activity.viewModel.analytics.trackService
        dialog.permissionType = 1
        dialog.show(activity.supportFragmentManager, "permissions")
        // State is reset right after show returns, without waiting for the dialog's outcome.
        activity.viewModel.resetNavigationState()
    }
}
