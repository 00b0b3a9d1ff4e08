/*
 * A coroutine exception handler, registered under whatever key it is constructed with, that sends
 * each exception it is given to analytics and does nothing else.
 */
package com.peltaza.app.navigation

import com.peltaza.app.common.AnalyticsLogger

import kotlinx.coroutines.CoroutineExceptionHandler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class MainNavigationExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AnalyticsLogger.logException(exception)
    }
}
