/*
 * Hands each current-live-talker value to a LiveTalkerChangeAction; a newer value cancels
 * unfinished handling.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import kotlinx.coroutines.flow.collectLatest

class LiveTalkerCollector(
  private val fragment: StreamViewerFragment
) {

  suspend fun collect() {
    fragment.viewModel.currentLiveTalker.collectLatest(
      LiveTalkerChangeAction(fragment)
    )
  }

}
