/*
 * Feeds counter updates from the socket event stream.
 */
package com.peltaza.app.counters

import com.peltaza.app.socket.SocketNotifier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.mapLatest

class CountersBridgeApp : CountersBridge {
    /**
     * Keeps only counter node events and emits the counters each one carries, so all other socket
     * events are dropped.
     */
    override fun countersNodeFlow(): Flow<CountersResponse> {
        return SocketNotifier.listenEvents()
            .filterIsInstance<SocketNotifier.NodeEvent.Counters>()
            .mapLatest { it.counter }

    }
}
