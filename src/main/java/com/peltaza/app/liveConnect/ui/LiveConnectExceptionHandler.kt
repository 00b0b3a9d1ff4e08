/*
 * Reports uncaught coroutine exceptions to AnalyticsLogger and does nothing more, so a failing
 * coroutine is only logged.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.AnalyticsLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key has to be the handler key so that context lookups find this element.
 */
internal class LiveConnectExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AnalyticsLogger.logException(exception)
    }
}
