/*
 * A zero-argument callback whose invocation has no effect.
 */
package com.peltaza.app.feature.streams.fragments.streamer

internal class LiveChallengeBlockedNoOp() : () -> Unit {

    override fun invoke() {
        // Do nothing
    }
}
