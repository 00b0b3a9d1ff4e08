/*
 * Shows the round timer from a RoundStart event's timeToEnd; any other event type makes the cast
 * throw.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.feature.streams.versus.VersusEvent

class RoundTimerAction(
  private val fragment: StreamViewerFragment,
  private val event: VersusEvent
) : () -> Unit {

  override fun invoke() {
    fragment.versusUiBinder.showRoundTimer(
      (event as VersusEvent.RoundStart).timeToEnd
    )
  }

}
