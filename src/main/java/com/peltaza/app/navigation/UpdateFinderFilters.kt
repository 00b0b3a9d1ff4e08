/*
 * Sends filter changes to the server one entry at a time, in map order, as one-entry JSON, then
 * emits DropFinderCacheForce on SocketNotifier.channel; a failing request throws before that emit.
 */
package com.peltaza.app.navigation

import com.peltaza.app.common.utils.toJson
import com.peltaza.app.socket.SocketNotifier

suspend fun MainNavigationViewModel.updateFinderFilters(data: Map<String, Any?>) {
    // Each filter is sent on its own request
    data.entries.forEach {
        finderFilterRepository.apiService.updateSingleFilter(mapOf(it.toPair()).toJson())
    }
    SocketNotifier.channel.tryEmit(SocketNotifier.NodeEvent.DropFinderCacheForce)
}
