/*
 * Builds a click handler that enqueues a profile-removed pageview event with the user id and
 * current page view, then closes the profile.
 */
package com.peltaza.app.profile.data.ui

import android.view.View
import com.peltaza.app.common.remote.TrackingRequestCallback

internal fun ProfileSuspendedClickAction(fragment: ProfileFragment): (View) -> Unit = {
    fragment.trackService.trackEventAndCtx(
        "pageview_ProfileRemoved",
        fragment.viewModel.getUserId(),
        fragment.viewModel.getPageView()
    ).enqueue(TrackingRequestCallback)
    fragment.closeProfile()
}
