/*
 * Awaits each Deferred before forwarding it, so results keep upstream order and emit suspends
 * meanwhile.
 */
package com.peltaza.app.common.utils

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector

class AwaitingCollector<R>(private val collector: FlowCollector<R>) : FlowCollector<Deferred<R>> {
    override suspend fun emit(value: Deferred<R>) {
        collector.emit(value.await())
    }
}
