/*
 * Turns a flow of Deferred values into their awaited results; each collect re-collects upstream.
 */
package com.peltaza.app.common.utils

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AwaitedFlow<R>(private val upstream: Flow<Deferred<R>>) : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) {
        upstream.collect(AwaitingCollector(collector))
    }
}
