/*
 * Suspends, feeding each raw socket JSON event to a ThreadRawEventCollector.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.socket.SocketNotifier

suspend fun ThreadPresenter.collectRawEvents() {
    SocketNotifier.listenRawEvents().collect(ThreadRawEventCollector(this))
}
