/*
 * Forwards a complaint to the view model, pairing it with the view model's own current stream id.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.report.Complaint

class ReportStreamAction(private val fragment: StreamViewerFragment) {

    operator fun invoke(complaint: Complaint) {
        fragment.viewModel.reportStream(complaint, fragment.viewModel.streamId)
    }
}
