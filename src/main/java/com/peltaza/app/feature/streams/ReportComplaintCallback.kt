/*
 * Handles a click on a report reason: it tracks the reason with the stream and user ids, hands
 * valid complaints to the navigation's callback and always closes the report dialog.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.data.StreamTrackingHelper
import com.peltaza.app.report.BaseReportDialogFragment
import com.peltaza.app.report.Complaint
import com.peltaza.app.report.ReportProfileRecyclerAdapter

class ReportComplaintCallback(
		private val track: StreamTrackingHelper,
		private val streamId: Long,
		private val userId: Long,
		private val nav: Navigation.ShowReportScreen,
		private val reportDialog: BaseReportDialogFragment
) : ReportProfileRecyclerAdapter.ReportProfileAdapterCallback {
	
	override fun onClickComplaint(complaint: Complaint) {
		track.trackClickWithIds("reportReason_${complaint.pageView}", streamId, userId)
		
		// A typeId of -1 is only tracked and dismissed, never forwarded.
		if (complaint.typeId != -1) {
			(nav.complaintCallBacK)(complaint)
		}
		
		reportDialog.dismiss()
	}
}
