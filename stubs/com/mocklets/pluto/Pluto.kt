// Stand-in for com.mocklets:pluto, an on-device debugging tool (not served on Maven Central). Nothing is shown
// or inspected: initialize and setAppProperties do nothing, the interceptor passes each request through
// unchanged, and PlutoLog has no members the app calls.
package com.mocklets.pluto

import android.app.Application
import okhttp3.Interceptor
import okhttp3.Response

object Pluto {
    fun initialize(application: Application, shouldShowIntroToast: Boolean) = Unit

    fun setAppProperties(properties: HashMap<String, String>) = Unit
}

class PlutoInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

class PlutoLog private constructor() {
    companion object
}
