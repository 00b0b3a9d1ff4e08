/*
 * Handles a complaint picked in the report dialog. It logs a tracking event, starts the report on
 * the view model's scope for valid complaint types, and closes the dialog.
 */
package com.peltaza.app.liveconnect.ui

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.report.BaseReportDialogFragment
import com.peltaza.app.report.Complaint
import com.peltaza.app.report.ReportProfileRecyclerAdapter
import kotlinx.coroutines.launch

class UserReportCallback(
    private val activity: LiveConnectActivity,
    private val state: LiveConnectNavigation.ShowUserReport,
    private val reportDialog: BaseReportDialogFragment
) : ReportProfileRecyclerAdapter.ReportProfileAdapterCallback {

    override fun onClickComplaint(complaint: Complaint) {
        val analytics = activity.viewModel.analytics.trackService
        val id = state.user.id
        // The event name gets the complaint's pageView as a suffix, or no suffix when it is null.
        // The payload holds the current game id, and the reported user's id is passed as well.
        analytics.trackEvent(
            "click_reportReason_" + (complaint.pageView ?: ""),
            mapOf("id" to activity.viewModel.gameId.get()).toJson(),
            id
        ).enqueue(TrackingRequestCallback)
        // When typeId is -1, only tracking and dismissal happen.
        if (complaint.typeId != -1) {
            val viewModel = activity.viewModel
            viewModel.viewModelScope.launch(viewModel.SafetyIO) { viewModel.doReport(complaint) }
        }
        // The dialog is dismissed right away, without waiting for the launched report to finish.
        reportDialog.dismiss()
    }
}
