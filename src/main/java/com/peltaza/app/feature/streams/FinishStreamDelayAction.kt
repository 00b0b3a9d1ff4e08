/*
 * Suspends the caller for two seconds; cancelling the coroutine ends the wait early.
 */
package com.peltaza.app.feature.streams

import kotlinx.coroutines.delay

class FinishStreamDelayAction {

    suspend fun run() {
        delay(2000)
    }
}
