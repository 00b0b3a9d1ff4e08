/*
 * Forwards each value to the wrapped collector only when it is true and drops false values.
 */
package com.peltaza.app.feature.streams

import kotlinx.coroutines.flow.FlowCollector

class LiveStreamFilterCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value as Boolean) {
            collector.emit(value)
        }
    }
}
