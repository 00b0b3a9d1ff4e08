/*
 * Wraps each OkHttp call so it is timed and its whole response body is read into a string. Bodies
 * of 200 responses go to UserBanEventBus.proxyResponse. When RequestTracker.apiConfig is enabled,
 * the URL, method, timings and body size go to RequestTracker.addRequest. Reading the body
 * consumes it, so the response is rebuilt from that string before being returned. Failures log the
 * request URL through AnalyticsLogger and are rethrown unchanged.
 */
package com.peltaza.app.presentation.di.app

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.RequestTrackInfo
import com.peltaza.app.common.remote.RequestTrackerException
import com.peltaza.app.data.util.RequestTracker
import com.peltaza.app.navigation.UserBanEventBus

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class NetModule {
    class MiddleLevelInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // fold's onFailure handles only a failure of chain.request(). Exceptions thrown inside
            // onSuccess propagate directly. Because fold is inline, the return inside onSuccess
            // returns from intercept.
            runCatching {
                chain.request()
            }.fold(onSuccess = { request ->
                val startRequestTime = System.currentTimeMillis()

                val response = try {
                    // A network failure is logged with the URL and rethrown, so the caller still
                    // sees the original exception.
                    chain.proceed(request)
                } catch (t: Throwable) {
                    AnalyticsLogger.log(chain.request().url.toString())
                    throw t
                }

                val finishRequestTime = System.currentTimeMillis()
                val fullTime = finishRequestTime - startRequestTime

                val responseBodyString = response.body?.string()
                    ?.also { processResponseBody(response, it) }

                val rawTime = response.receivedResponseAtMillis - response.sentRequestAtMillis
                if (RequestTracker.apiConfig?.enabled == true) {
                    // fullTime is wall-clock time around proceed, and rawTime comes from OkHttp's
                    // sent and received stamps. For example, start 1000 and finish 1250 give
                    // fullTime 250, while sent 1010 and received 1200 give rawTime 190. If either
                    // is negative, the call is reported as an exception instead of being tracked.
                    if (fullTime >= 0 && rawTime >= 0) {
                        // contentLength counts the UTF-8 bytes of the decoded string, so "é"
                        // counts as 2.
                        RequestTracker.addRequest(
                            RequestTrackInfo(
                                url = request.url.toString(),
                                method = request.method,
                                startTime = startRequestTime,
                                fullTime = fullTime,
                                rawTime = rawTime,
                                contentLength = responseBodyString?.toByteArray()?.size?.toLong(),
                                isMediaRequest = false,
                            )
                        )
                    } else {
                        AnalyticsLogger.logException(
                            RequestTrackerException(
                                "Negative request time:" +
                                        "\nfullTime = $fullTime, rawTime = $rawTime, startRequestTime = $startRequestTime, finishRequestTime = $finishRequestTime"
                            )
                        )
                    }
                }

                // The original body has been consumed, so it is rebuilt from the read string
                return response.newBuilder()
                    .body(responseBodyString?.toResponseBody(response.body?.contentType()))
                    .build()
            }, onFailure = { ex ->
                AnalyticsLogger.log(chain.request().url.toString())
                throw ex
            })
        }

        /**
         * Only code 200 is forwarded, so 204, 304 or error bodies never reach the bus.
         */
        private fun processResponseBody(response: Response, bodyString: String) {
            if (response.code == 200) {
                UserBanEventBus.proxyResponse(bodyString)
            }
        }
    }
}
