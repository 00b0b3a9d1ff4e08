/*
 * Supplies AuthService from its own Retrofit on the fixed auth host, built from the scope's
 * OkHttpClient.Builder and a locale-aware converter over GsonProvider's Gson.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.remote.AuthService
import com.peltaza.app.data.remote.converter.PeltazaGsonConverterFactory
import com.peltaza.app.ui.locale.LocaleHelper
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object AuthServiceDefinition : Function2<Scope, ParametersHolder, AuthService> {
    override fun invoke(scope: Scope, params: ParametersHolder): AuthService {
        val context = scope.androidContext()
        // This builder is built as fetched. No interceptor is added here, and OkHttp's default
        // timeouts apply unless the builder already carries others.
        val baseOkHttpBuilder = scope.get<OkHttpClient.Builder>()
        val localeHelper = scope.get<LocaleHelper>()
        return Retrofit.Builder()
            .addConverterFactory(PeltazaGsonConverterFactory(GsonProvider.gson, context, localeHelper))
            .baseUrl("https://auth.sample.example/")
            .client(baseOkHttpBuilder.build())
            .build()
            .create(AuthService::class.java)
    }
}
