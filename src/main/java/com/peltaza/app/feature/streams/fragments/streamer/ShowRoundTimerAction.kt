/*
 * Callable that shows the versus round countdown from a RoundStart event's timeToEnd. Any other
 * VersusEvent makes the cast throw ClassCastException.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import com.peltaza.app.feature.streams.versus.VersusEvent

class ShowRoundTimerAction(
    private val fragment: StreamHostFragment,
    private val event: VersusEvent
) : () -> Unit {

    override fun invoke() {
        with(fragment) {
            versusUiBinder.showRoundTimer((event as VersusEvent.RoundStart).timeToEnd)
        }
    }
}
