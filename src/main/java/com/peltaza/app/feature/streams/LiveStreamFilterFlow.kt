/*
 * Wraps a Boolean flow so that collectors receive only its true values, because each collection is
 * routed through LiveStreamFilterCollector.
 */
package com.peltaza.app.feature.streams

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LiveStreamFilterFlow(
    private val flow: Flow<Boolean>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(LiveStreamFilterCollector(collector))
    }
}
