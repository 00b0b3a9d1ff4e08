// Stand-in for the Pluto debug tool's OkHttp interceptor (com.mocklets.pluto), because it is not
// served on Maven Central. It records nothing and hands every request on unchanged.
package com.mocklets.pluto

import okhttp3.Interceptor
import okhttp3.Response

class PlutoInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
