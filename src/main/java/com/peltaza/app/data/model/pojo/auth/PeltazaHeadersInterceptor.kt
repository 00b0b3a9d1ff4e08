/*
 * Adds device, locale and client headers to every outgoing request. They are built fresh per call
 * by getHeaders and appended after the request's existing headers, so a name already present ends
 * up with two values.
 */
package com.peltaza.app.data.model.pojo.auth

import android.content.Context
import android.os.Build
import com.peltaza.app.data.util.Utils
import com.peltaza.app.ui.locale.LocaleHelper
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber
import java.util.HashMap

class PeltazaHeadersInterceptor(
    private val context: Context,
    private val localeHelper: LocaleHelper
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        Timber.i("intercept() called with: chain = $chain")
        val original = chain.request()

        val newRequestBuilder = original.newBuilder()

        // Names and values are trimmed and validated before being appended to the existing headers
        newRequestBuilder.headers(
            original.headers.newBuilder().addAll(getHeaders(context, localeHelper).toHeaders()).build()
        )

        return chain.proceed(newRequestBuilder.build())
    }

    /**
     * Built anew for each request, so Random holds the current epoch milliseconds and locale
     * reflects the app locale at call time.
     */
    fun getHeaders(context: Context, localeHelper: LocaleHelper): Map<String, String> {
        // A HashMap keeps no fixed order, so these headers may be appended in any order.
        val headers: MutableMap<String, String> = HashMap()
        headers["User-agent"] = getUserAgent()
        headers["Device-id"] = Utils.getAndroidId(context)
        headers["Random"] = System.currentTimeMillis().toString()
        headers["locale"] = localeHelper.appLocale
        return headers
    }

    private fun getUserAgent(): String {
        // On a device whose release string is 13, this yields "okhttp/19 (version:1.1.9;
        // Android:13; store:google;)".
        return String.format(
            "okhttp/%s (version:%s; Android:%s; store:%s;)",
            19,
            "1.1.9",
            Build.VERSION.RELEASE,
            "google"
        )
    }
}
