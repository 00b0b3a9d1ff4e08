/*
 * Reports the current opponent with the complaint's type id, then shows the report confirmation
 * in-app once the repository call returns.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.R
import com.peltaza.app.common.utils.Main
import com.peltaza.app.report.Complaint
import kotlinx.coroutines.withContext

internal suspend fun LiveConnectViewModel.doReport(complaint: Complaint) {
    // With no opponent known, -1 is sent as the user id.
    val opponentId = gameStateHolder.opponentUser?.id ?: -1L
    repository.reportUser(
        userId = opponentId,
        reason = complaint.typeId
    )
    // The confirmation is shown on the Main context.
    withContext(Main) {
        bridge.showLiveConnectReportInApp(
            title = getString(R.string.live_connect_report_title),
            message = getString(R.string.live_connect_report_description)
        )
    }
}
