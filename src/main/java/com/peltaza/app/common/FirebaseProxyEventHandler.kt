/*
 * Turns socket node events into analytics events. start narrows the flow to FirebaseProxyEvent
 * instances and collects them in the given scope. handleEvent copies the event's optional fields
 * into a Bundle and passes it, with the action as the event name, to AnalyticsLogger.trackEvent.
 */
package com.peltaza.app.common

import android.os.Bundle
import com.peltaza.app.socket.SocketNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

class FirebaseProxyEventHandler {
    // Forwards Firebase proxy events received over the socket to analytics
    fun start(events: Flow<SocketNotifier.NodeEvent>, scope: CoroutineScope) {
        events.filterIsInstance<SocketNotifier.NodeEvent.FirebaseProxyEvent>()
            .onEach { handleEvent(it) }
            .launchIn(scope)
    }

    suspend fun handleEvent(event: SocketNotifier.NodeEvent.FirebaseProxyEvent) {
        Timber.d("handleEvent(action = ${event.action}, data = ${event.data}, price = ${event.price}, currency = ${event.currency})")
        val data = event.data
        val price = event.price
        val currency = event.currency
        val action = event.action

        val params = Bundle()
        // Null or empty data leaves the "data" key out of the Bundle.
        if (data != null && data.isNotEmpty()) {
            params.putString("data", data)
        }

        // A non-null price is stored under both "price" and "value", so the two keys are present
        // together or not at all.
        if (price != null) params.putDouble("price", price)
        if (price != null) params.putDouble("value", price)
        if (currency != null) params.putString("currency", currency)
        AnalyticsLogger.trackEvent(action, params)
    }
}
