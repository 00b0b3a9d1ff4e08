/*
 * Sends each live-talk state to the fragment; a newer state cancels unfinished handling.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import kotlinx.coroutines.flow.collectLatest

class LiveTalkStateCollector(
  private val fragment: StreamViewerFragment
) {

  suspend fun collect() {
    fragment.viewModel.liveTalkState.collectLatest(fragment::onLiveTalksState)
  }

}
