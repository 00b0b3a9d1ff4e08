package com.peltaza.app.settings.notifications

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

/**
 * Counts [seconds] down, one tick a second, in [scope], then calls [onFinish]. Cancelling
 * [tickerChannel] stops the countdown before it finishes, and [onFinish] is then not called.
 */
class CountDown(
    private val scope: CoroutineScope,
    private val seconds: Long,
    private val onFinish: () -> Unit
) {
    var tickerChannel: ReceiveChannel<Unit>? = null
        private set

    @OptIn(ObsoleteCoroutinesApi::class)
    fun start() {
        val channel = ticker(delayMillis = 1_000L, initialDelayMillis = 1_000L)
        tickerChannel = channel
        scope.launch {
            repeat(seconds.toInt()) { channel.receive() }
            channel.cancel()
            onFinish()
        }
    }
}
