/*
 * Logs a report click tagged with the page name, stream id and streamer id, then opens the report
 * flow with a ReportStreamAction callback.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

class ReportStreamClickListener(
  private val fragment: StreamViewerFragment
) : (View) -> Unit {

  override fun invoke(view: View) {
    // Nothing happens without a streamer; a null stream id is logged as -1.
    fragment.viewModel.getStreamerAsSimple()?.let { streamerSimple ->
      fragment.viewModel.trackingHelper.trackClickWithIds(
        "${fragment.pageView}_reportStream",
        fragment.viewModel.streamId ?: -1L,
        streamerSimple.id
      )

      fragment.viewModel.showReport(
        streamerSimple,
        true,
        ReportStreamAction(fragment)::invoke
      )
    }
  }

}
