/*
 * Shows a contest mini icon on the live stream screen and opens the contest page from it. bind
 * stores whether the icon may show, sets its click handler and image, and may open the contest
 * intro at once. Later, showPreview and hidePreview toggle the icon using that stored flag and the
 * versus state. showPreview sends the same show-tracking event as bind.
 */
package com.peltaza.app.feature.streams.utils

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.remote.response.ContestConfig
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.loadImageOrBlur
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick

class ContestBinder(
  view: View,
  val activity: Activity,
  val viewModel: LiveStreamViewModel,
) {
  val streamContestMiniIcon: ImageView = view.findViewById(R.id.contest_mini_promo_icon)
  val glide: RequestManager = Glide.with(view)
  var showContestIcon = false
  
  fun bind(contestConfig: ContestConfig) {
    // Kept for showPreview and hidePreview, which do nothing while it is false.
    showContestIcon = contestConfig.showIcon
    // The icon stays hidden while a versus is active, and then no show event is sent. The click
    // handler and the image are still set.
    if (contestConfig.showIcon) {
      streamContestMiniIcon.onSingleClick {
        openContestPromo(contestConfig)
      }
    }
    if (contestConfig.showIcon && !viewModel.versusInteractor.isVersusActive) {
      streamContestMiniIcon.visible()
      if (viewModel.currentUserIsStreamer()) {
        viewModel.trackingHelper.trackShowContestStreamerIcon()
      } else {
        viewModel.trackingHelper.trackShowContestViewerIcon()
      }
    }
    // The icon image loads whether or not the icon is shown.
    streamContestMiniIcon.loadImageOrBlur(
        glide,
        contestConfig.icon,
        false,
        null,
        false
    )
    
    // Opening the intro goes through openContestPromo, so it also sends the click tracking event.
    if (contestConfig.showContestIntro) {
      openContestPromo(contestConfig)
    }
    
  }
  
  fun hidePreview() {
    if (showContestIcon) {
      streamContestMiniIcon.gone()
    }
  }
  
  fun openContestPromo(contestConfig: ContestConfig) {
    if (viewModel.currentUserIsStreamer()) {
      // The two branches differ only in event name. contestId and streamId come from the tracking
      // helper's stream info, not from contestConfig, which supplies only the id passed to the
      // contest fragment below.
      viewModel.trackingHelper.run {
        trackService.trackEvent(
            "click_LiveStreamCreatorContestIcon_open",
            mapOf(
                Pair("contestId", streamInfo?.contestConfig?.id),
                Pair("streamId", streamInfo?.id)
            ).toJson()
        ).enqueue(TrackingRequestCallback)
      }
    } else {
      viewModel.trackingHelper.run {
        trackService.trackEvent(
            "click_LiveStreamViewerContestIcon_open",
            mapOf(
                Pair("contestId", streamInfo?.contestConfig?.id),
                Pair("streamId", streamInfo?.id)
            ).toJson()
        ).enqueue(TrackingRequestCallback)
      }
    }
    
    viewModel.bridge.openStreamContestFragment(
        activity,
        viewModel.streamId, contestConfig.id
    )
  }
  
  fun showPreview() {
    if (showContestIcon) {
      // As in bind, an active versus keeps the icon hidden and skips tracking.
      if (!viewModel.versusInteractor.isVersusActive) {
        if (viewModel.currentUserIsStreamer()) {
          viewModel.trackingHelper.trackShowContestStreamerIcon()
        } else {
          viewModel.trackingHelper.trackShowContestViewerIcon()
        }
        streamContestMiniIcon.visible()
      }
    }
  }
  
}
