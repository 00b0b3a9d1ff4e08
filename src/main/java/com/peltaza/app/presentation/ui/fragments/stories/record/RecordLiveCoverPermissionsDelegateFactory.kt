/*
 * Builds a new PermissionsDelegate on each call, so no two callers share one delegate.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import com.peltaza.app.common.utils.permissions.PermissionsDelegate

object RecordLiveCoverPermissionsDelegateFactory : () -> PermissionsDelegate {

    override fun invoke(): PermissionsDelegate = PermissionsDelegate()
}
