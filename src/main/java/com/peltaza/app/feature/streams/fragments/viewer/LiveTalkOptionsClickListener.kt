/*
 * Routes a live-talk options tap by state: during a request cooldown nothing happens, a user
 * already in the talk gets the quit confirmation, and otherwise the fragment connects when no
 * talker is active, or logs the talker id and opens the options bottom sheet.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

import com.peltaza.app.feature.streams.livetalk.LiveTalkOptionsBottomSheet

class LiveTalkOptionsClickListener(
  private val fragment: StreamViewerFragment,
  private val quitConfirmationEvent: () -> Unit
) : (View) -> Unit {

  override fun invoke(view: View) {
    if (!fragment.liveTalkRequestCooldownHelper.isRequestCooldown) {
      if (fragment.viewModel.currentUserInLiveTalk()) {
        quitConfirmationEvent()
      } else {
        val config = fragment.viewModel.currentLiveTalkConfig()

        // A null config counts as not connectable, so the tap is ignored.
        if (config?.canBeConnected() == true) {
          if (fragment.currentLiveTalkerId == null) {
            fragment.connectToLiveTalk()
          } else {
            fragment.viewModel.trackingHelper.trackEventWithDataAndCtx(
              "click_LiveStreamViewerTalksWindow",
              mapOf("user_id" to fragment.currentLiveTalkerId)
            )

            LiveTalkOptionsBottomSheet().show(
              fragment.parentFragmentManager,
              "LiveTalkOptionsBottomSheet"
            )
          }
        }
      }
    }
  }

}
