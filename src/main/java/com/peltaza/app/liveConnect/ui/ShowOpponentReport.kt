/*
 * Loads the live-connect complaint options for a user, then emits a navigation event that opens
 * the report screen with them.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.report.Complaint

internal suspend fun LiveConnectViewModel.showOpponentReport(
    user: SimpleUser
) {
    val complaints = complaintsRepository.loadComplaintsForStream(
        userId = user.id,
        place = Complaint.ComplaintPlace.PLACE_LIVE_CONNECT,
    )

    // This is reached only after loading returns, so an exception from the load skips navigation.
    liveConnectNavigationFlow.value = LiveConnectNavigation.ShowUserReport(
        user,
        complaints,
    )
}
