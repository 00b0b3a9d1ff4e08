/*
 * Builds a Retrofit for the fixed app host. It takes the OkHttpClient.Builder and LocaleHelper
 * from the Koin scope, adjusts that builder, then pairs the client built from it with a
 * PeltazaGsonConverterFactory.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.remote.converter.PeltazaGsonConverterFactory
import com.peltaza.app.presentation.di.app.NetModule
import com.peltaza.app.ui.locale.LocaleHelper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object AppRetrofitDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
        val context = scope.androidContext()
        // The builder returned by the scope is changed in place, not copied, so the interceptor,
        // timeouts and retry setting stay on it after this call.
        val baseOkHttpBuilder = scope.get<OkHttpClient.Builder>()
        val localeHelper = scope.get<LocaleHelper>()
        // The builder is shared, so drop any earlier instance before adding a fresh one
        baseOkHttpBuilder.interceptors().removeAll { it is NetModule.MiddleLevelInterceptor }
        baseOkHttpBuilder.addInterceptor(NetModule.MiddleLevelInterceptor())
        baseOkHttpBuilder.connectTimeout(60, TimeUnit.SECONDS)
        baseOkHttpBuilder.writeTimeout(60, TimeUnit.SECONDS)
        baseOkHttpBuilder.readTimeout(60, TimeUnit.SECONDS)
        // Lets OkHttp retry a request on a new connection after some connection failures.
        baseOkHttpBuilder.retryOnConnectionFailure(true)
        return Retrofit.Builder()
            .addConverterFactory(PeltazaGsonConverterFactory(GsonProvider.gson, context, localeHelper))
            .baseUrl("https://app.sample.example/")
            .client(baseOkHttpBuilder.build())
            .build()
    }
}
