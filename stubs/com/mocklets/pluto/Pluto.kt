// Stand-in for com.mocklets:pluto, an on-device debugging tool (not served on Maven Central). Nothing is shown
// or inspected: initialize and setAppProperties only keep what they are given, the interceptor passes each
// request through unchanged, and PlutoLog has no members the app calls.
package com.mocklets.pluto

import android.app.Application
import okhttp3.Interceptor
import okhttp3.Response

object Pluto {
    var application: Application? = null
        private set
    var appProperties: Map<String, String> = emptyMap()
        private set

    fun initialize(application: Application, shouldShowIntroToast: Boolean) {
        this.application = application
    }

    fun setAppProperties(properties: HashMap<String, String>) {
        appProperties = HashMap(properties)
    }
}

class PlutoInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

class PlutoLog private constructor() {
    companion object
}
