/*
 * Reports a throwable to Timber as an error when invoked with a FlowCollector receiver.
 */
package com.peltaza.app.feature.streams

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class LiveStreamErrorLogger() {

    suspend operator fun FlowCollector<*>.invoke(value: Throwable) {
        Timber.e(value)
    }
}
