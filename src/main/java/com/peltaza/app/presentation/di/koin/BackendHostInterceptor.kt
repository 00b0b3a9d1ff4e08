package com.peltaza.app.presentation.di.koin

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Every host the app names is a placeholder under the reserved ".example" domain. When the setting
 * peltaza.backend.url (a system property) holds a URL, requests for those hosts go to it instead,
 * with the host they named kept in the Host header; without the setting nothing changes.
 */
class BackendHostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val backend = backendUrl()
        if (backend == null || !request.url.host.endsWith(".example")) {
            return chain.proceed(request)
        }
        val url = request.url.newBuilder()
            .scheme(backend.scheme)
            .host(backend.host)
            .port(backend.port)
            .build()
        return chain.proceed(request.newBuilder().url(url).header("Host", request.url.host).build())
    }

    companion object {
        /** The one place the setting is read. */
        fun backendUrl(): HttpUrl? = System.getProperty("peltaza.backend.url")?.toHttpUrlOrNull()
    }
}
