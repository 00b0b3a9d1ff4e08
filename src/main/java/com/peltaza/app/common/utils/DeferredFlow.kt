/*
 * Maps each upstream value to a Deferred started in the given scope; each collect re-collects
 * upstream. It is paired with AwaitedFlow in concurrentMap.
 */
package com.peltaza.app.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeferredFlow<T, R>(
    private val upstream: Flow<T>,
    private val scope: CoroutineScope,
    private val transform: suspend (value: T) -> R
) : Flow<Deferred<R>> {
    override suspend fun collect(collector: FlowCollector<Deferred<R>>) {
        upstream.collect(DeferringCollector(collector, scope, transform))
    }
}
