/*
 * Adds a bearer Authorization header to each outgoing request while the AuthManager reports a
 * logged-in user, and passes other requests through untouched.
 */
package com.peltaza.app.data.model.pojo.auth

import com.peltaza.app.auth.AuthManager
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class AuthInterceptor(
    private val authManager: AuthManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        Timber.w("intercept() called with: chain = $chain")
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        return if (authManager.isLogged()) {
            val accessTokenSync = authManager.getAccessTokenSync()
            // header() replaces any Authorization value the caller already set instead of adding a
            // second one.
            builder.header("Authorization", "Bearer $accessTokenSync")
            return chain.proceed(builder.build())
        } else {
            chain.proceed(originalRequest)
        }
    }
}
