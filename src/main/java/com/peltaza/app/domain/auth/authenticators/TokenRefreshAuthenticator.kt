/*
 * Re-authorises OkHttp requests that the server rejected by attaching a Bearer token: either one
 * another thread has already refreshed, or a new one got by posting the current access and refresh
 * tokens to a refresh endpoint. The token is read once before taking the lock and again inside it,
 * so threads that were waiting can reuse a refresh that finished meanwhile. refreshToken makes up
 * to three attempts, stores a parsed AuthResponse through authManager and returns its access
 * token. Returning null makes OkHttp stop retrying and pass the failed response on to the caller.
 */
package com.peltaza.app.domain.auth.authenticators

import android.content.Context

import com.peltaza.app.auth.AuthManager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.utils.addChuck
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor
import com.peltaza.app.data.model.pojo.auth.PeltazaHeadersInterceptor
import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import kotlinx.coroutines.runBlocking

import okhttp3.Authenticator
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import timber.log.Timber

class TokenRefreshAuthenticator(
    val context: Context,
    val authManager: AuthManager,
    val headersInterceptor: PeltazaHeadersInterceptor
) : Authenticator {

    val gson = GsonProvider.gson

    override fun authenticate(route: Route?, response: Response): Request? {
        // Read before locking, so comparing it with the value inside the lock shows whether
        // another thread replaced the token while this one waited.
        val oldToken = authManager.getAccessTokenSync()
        synchronized(this) {
            val possibleNewToken = authManager.getAccessTokenSync()
            // The failed request carried no token, so there is nothing to refresh; it is retried
            // with the stored token, or given up if none is stored.
            if (response.request.header("Authorization") == null) {
                return if (possibleNewToken == null) {
                    null
                } else {
                    response.request.newBuilder()
                        .removeHeader("Authorization")
                        .header("Authorization", "Bearer $possibleNewToken").build()
                }
            } else {
                if (possibleNewToken == oldToken) {
                    AnalyticsLogger.log("URL WAS ${response.request.url.toUrl()}")
                    val newToken = refreshToken()
                    return if (newToken == null) {
                        null
                    } else {
                        response.request.newBuilder()
                            .removeHeader("Authorization")
                            .header("Authorization", "Bearer $newToken").build()
                    }

                } else {
                    return response.request.newBuilder()
                        .removeHeader("Authorization")
                        .header("Authorization", "Bearer $possibleNewToken").build()
                }
            }
        }
    }

    @Synchronized
    fun refreshToken(): String? {
        Timber.d("Start do refresh")
        // The builder sets no authenticator, so a rejected refresh call is not passed back into
        // authenticate.
        val httpClientBuilder = OkHttpClient.Builder().addChuck(context)
        httpClientBuilder.addInterceptor(headersInterceptor)
        httpClientBuilder.addInterceptor(BackendHostInterceptor())
        val httpclient = httpClientBuilder.build()
        // Each attempt that fails (network error, empty body, error payload or non-2xx code) ends
        // with return@repeat and moves on to the next attempt; after three failures the method
        // returns null.
        repeat(3) {
            val bodyBuilder: FormBody.Builder = FormBody.Builder()
            // Tokens are read again on each attempt, and a missing token is sent as an empty
            // value.
            val currentAccessToken = (authManager.getAccessTokenSync() ?: "")
            bodyBuilder.addEncoded("access_token", currentAccessToken)
            val currentRefreshToken = (authManager.getRefreshTokenSync() ?: "")
            bodyBuilder.addEncoded("refresh_token", currentRefreshToken)
            val formBody = bodyBuilder.build()
            val request = Request.Builder().url("https://auth.service.example/refresh")
                .post(formBody).build()
            runCatching {
                FirebasePerfOkHttpClient.execute(httpclient.newCall(request))
            }.onFailure {
                AnalyticsLogger.logException(it)
                return@repeat
            }.onSuccess { response ->
                if (response.isSuccessful) {
                    val responseString = response.body?.string()
                    if (responseString.isNullOrEmpty()) {
                        return@repeat
                    }

                    // A 2xx body is first parsed as ErrorResponse, because a non-null error field
                    // still means the refresh was refused.
                    val possibleError = runCatching { gson.fromJson(responseString, ErrorResponse::class.java) }
                        .getOrElse {
                            AnalyticsLogger.logException(it)
                            return@repeat
                        }
                    if (possibleError.error != null) {
                        val e = RuntimeException("Refresh response not successFull ERROR = $possibleError")
                        AnalyticsLogger.logException(e)
                        return@repeat
                    }
                    val finalResponse = runCatching { gson.fromJson(responseString, AuthResponse::class.java) }.getOrNull()
                    if (finalResponse != null) {
                        AnalyticsLogger.log("Token successfully  at retry $it")

                        // Blocks the calling OkHttp thread until saveAuth finishes, so the new
                        // token is stored before threads waiting on the lock read it.
                        runBlocking {
                            authManager.saveAuth(finalResponse, null)
                        }
                        return finalResponse.accessToken
                    }
                } else {
                    // Non-2xx responses are logged and closed before the next attempt.
                    AnalyticsLogger.logException(RuntimeException("Refresh response not successFull CODE = ${response.code} MESSAGE = ${response.message}"))
                    response.close()
                }
            }
        }
        return null
    }
}
