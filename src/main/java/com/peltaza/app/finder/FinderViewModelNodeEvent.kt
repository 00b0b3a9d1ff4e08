/*
 * Refreshes the finder on cache-drop socket events. A forced drop always refreshes. A timed drop
 * refreshes only when timeInBackground reaches the funnel threshold; for example, a threshold of
 * 300 refreshes at 300 but not at 299. Without a threshold, nothing happens.
 */
package com.peltaza.app.finder

import com.peltaza.app.socket.SocketNotifier

suspend fun FinderViewModel.onNodeEvent(event: SocketNotifier.NodeEvent) {
    if (event is SocketNotifier.NodeEvent.DropFinderCacheForce) {
        refresh()
    } else if (event is SocketNotifier.NodeEvent.DropFinderCacheByTime) {
        val dropFinderCacheAfterUnload = funnelResponse.dropFinderCacheAfterUnload ?: return
        if (event.timeInBackground >= dropFinderCacheAfterUnload)
            refresh()
    }
}
