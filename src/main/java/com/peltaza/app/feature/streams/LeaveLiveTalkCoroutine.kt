/*
 * Leaves live talk and passes any returned queue to the interactor, then hands the result to
 * maybeThrow.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.remote.maybeThrow

suspend fun LiveStreamViewModel.leaveLiveTalkCoroutine() {
    val result = viewerActions.leaveLiveTalk()
    if (result.isSuccess()) {
        result.getOrNull()?.also { queue->

            liveTalkInteractor.liveTalkerQueueChanged(queue)
        }
    }
    result.maybeThrow()
}
