/*
 * Logs a throwable through Timber at error level, called on any FlowCollector receiver.
 */
package com.peltaza.app.feature.streams

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class LiveStreamCollectErrorLogger() {

    suspend operator fun FlowCollector<*>.invoke(value: Throwable) {
        Timber.e(value)
    }
}
