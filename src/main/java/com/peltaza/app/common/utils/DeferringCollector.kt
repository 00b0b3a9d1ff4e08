/*
 * Starts transform through async in the supplied scope for each value and passes the Deferred
 * downstream. A failure in transform fails that Deferred and, as usual for async, is also reported
 * to the scope's job.
 */
package com.peltaza.app.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

class DeferringCollector<T, R>(
    private val collector: FlowCollector<Deferred<R>>,
    private val scope: CoroutineScope,
    private val transform: suspend (value: T) -> R
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val deferred = scope.async {
            transform(value)
        }
        collector.emit(deferred)
    }
}
