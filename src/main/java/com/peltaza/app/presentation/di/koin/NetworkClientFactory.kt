/*
 * Produces a preconfigured OkHttp client builder whose requests pass through header, server-date,
 * auth and backend-host interceptors and are pinned for three hosts. The Android context,
 * LocaleHelper and AuthManager come from the Koin scope. The same headersInterceptor instance is
 * both added to the chain and handed to TokenRefreshAuthenticator. AuthManager is shared by
 * AuthInterceptor and the authenticator.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.auth.AuthManager
import com.peltaza.app.common.utils.addChuck
import com.peltaza.app.common.utils.excludeHttpPrefix
import com.peltaza.app.data.model.pojo.auth.AuthInterceptor
import com.peltaza.app.data.model.pojo.auth.PeltazaHeadersInterceptor
import com.peltaza.app.data.model.pojo.auth.ServerDateInterceptor
import com.peltaza.app.domain.auth.authenticators.TokenRefreshAuthenticator
import com.peltaza.app.ui.locale.LocaleHelper
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Returns the builder rather than a built client, so a caller can add its own settings before
 * build(). Application interceptors run in the order they are added: logging, headers, server
 * date, auth, then BackendHostInterceptor. OkHttp calls the authenticator only when a response
 * demands authentication, such as a 401. The logging interceptor is set to Level.NONE, so it
 * records nothing.
 */
val NetworkClientFactory: (Scope, ParametersHolder) -> OkHttpClient.Builder = { scope, _ ->
    val context = scope.androidContext()
    val localeHelper = scope.get<LocaleHelper>()
    val authManager = scope.get<AuthManager>()

    val loggingInterceptor = HttpLoggingInterceptor()
    loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

    val headersInterceptor = PeltazaHeadersInterceptor(context, localeHelper)
    val authInterceptor = AuthInterceptor(authManager)
    val serverDateInterceptor = ServerDateInterceptor()

    // Пиннер собирается и подключается к клиенту
    val certificatePinner = CertificatePinner.Builder()
        .add("https://api.host.example/".excludeHttpPrefix(),
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=",
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=",
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=",
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=")
        .add("https://login.host.example/".excludeHttpPrefix(),
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=",
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=",
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=",
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=")
        .add("https://stats.host.example/".excludeHttpPrefix(),
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=",
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=",
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=",
            "sha256/r/1746+I850eHjlmJfmxEJLZYKqSCtEW4RwTIfQcaQI=")
        .build()

    val builder = OkHttpClient.Builder().addChuck(context)
        .certificatePinner(certificatePinner)
        .addInterceptor(loggingInterceptor)
        .authenticator(TokenRefreshAuthenticator(context, authManager, headersInterceptor))
        .addInterceptor(headersInterceptor)
        .addInterceptor(serverDateInterceptor)
        .addInterceptor(authInterceptor)
        .addInterceptor(BackendHostInterceptor())

    builder
}
