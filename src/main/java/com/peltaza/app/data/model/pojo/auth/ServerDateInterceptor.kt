/*
 * Derives the offset between the server and device clocks from each response's Date header and
 * stores it in AppServerDate.diff. The response is returned as received whether parsing succeeds
 * or fails.
 */
package com.peltaza.app.data.model.pojo.auth

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.AppServerDate
import okhttp3.Interceptor
import okhttp3.Response
import java.text.SimpleDateFormat
import java.util.Locale

class ServerDateInterceptor(
    private val appServerDate: AppServerDate = AppServerDate
) : Interceptor {

    companion object {
        private const val HEADER_SERVER_DATE_KEY = "Date"
        /**
         * Parsed with Locale.US so day and month names match on any device language.
         */
        private const val DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val dateString = response.headers[HEADER_SERVER_DATE_KEY]
        try {
            if (!dateString.isNullOrEmpty()) {
                val serverDate = SimpleDateFormat(DATE_FORMAT, Locale.US).parse(dateString)
                serverDate?.let { date ->
                    appServerDate.diff = date.time - System.currentTimeMillis()
                }
            } else {
                // Sends a missing header into the same logging path as a parse failure.
                throw NullPointerException("Empty server date in headers")
            }
        } catch (ex: Throwable) {
            AnalyticsLogger.log("Get server date failed from response of request: ${response.request.url}, date = $dateString")
            AnalyticsLogger.logException(ex)
        }
        return response
    }
}
