/*
 * Wraps a plain message in a Throwable and reports it through AnalyticsLogger.
 */
package com.peltaza.app.common.tracking

import com.peltaza.app.common.AnalyticsLogger

object ExceptionMessageLogger {
    @JvmStatic
    fun logException(exception: String) {
        AnalyticsLogger.logException(Throwable(exception))
    }
}
