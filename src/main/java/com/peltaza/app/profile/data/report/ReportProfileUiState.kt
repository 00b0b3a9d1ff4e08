/*
 * The states the report-profile screen reacts to: loaded complaint choices, success and failure.
 */
package com.peltaza.app.profile.data.report

import com.peltaza.app.report.Complaint

internal sealed class ReportProfileUiState {
    class InitComplaintsProfile(val complaints: List<Complaint>) : ReportProfileUiState()
    object ComplaintSuccess : ReportProfileUiState()
    object ComplaintFailure : ReportProfileUiState()
}
