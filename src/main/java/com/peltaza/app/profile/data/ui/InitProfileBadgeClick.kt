/*
 * Handles a badge tap on the profile. It logs the badge's own click key with the viewed user's id
 * and the profile page context, then routes the badge with that same id.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.badge.Badge
import com.peltaza.app.common.remote.TrackingRequestCallback

class InitProfileBadgeClick(private val fragment: ProfileFragment) : Function1<Badge, Unit> {
    override fun invoke(badge: Badge) {
        val userId: Long = fragment.viewModel.getUserId()
        fragment.trackService.trackEventAndCtx(badge.clickTrackKey, userId, "pageview_profile").enqueue(
            TrackingRequestCallback
        )
        fragment.router.onBadgeClick(badge, userId)
    }
}
