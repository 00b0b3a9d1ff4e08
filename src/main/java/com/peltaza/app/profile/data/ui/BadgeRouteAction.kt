/*
 * Handles a badge tap with the owner's id. If the profile was opened from a live stream, it only
 * closes the profile. Otherwise it logs a live-stream view start with "profile" as the source and
 * passes the badge and owner id to the router.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.common.utils.toJson

import com.peltaza.app.badge.Badge
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.profile.data.OpenFrom

class BadgeRouteAction(private val fragment: ProfileFragment) : Function2<Badge, Long, Unit> {
    override fun invoke(badge: Badge, ownerId: Long) {
        if (fragment.profileData.openFrom === OpenFrom.LIVE_STREAM) fragment.closeProfile() else {
            fragment.trackService.trackEvent("live_stream_view_start", mapOf("source" to "profile").toJson()).enqueue(
                TrackingRequestCallback
            )
            fragment.router.onBadgeClick(
                badge,
                ownerId
            )
        }
    }
}
