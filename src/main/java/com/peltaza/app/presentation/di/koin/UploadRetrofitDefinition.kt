package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.converter.PeltazaGsonConverterFactory
import com.peltaza.app.presentation.di.app.NetModule
import com.peltaza.app.ui.locale.LocaleHelper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * Builds the upload Retrofit with five-minute connect, read and write timeouts, and leaves
 * retryOnConnectionFailure as the builder has it.
 */
object UploadRetrofitDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
        val context = scope.androidContext()
        val baseOkHttpBuilder = scope.get<OkHttpClient.Builder>().build().newBuilder()
        val preferencesHelper = scope.get<PreferencesHelper>()
        val localeHelper = scope.get<LocaleHelper>()
        // Work on a copy of the shared builder and drop any earlier instance before adding a fresh one
        baseOkHttpBuilder.interceptors().removeAll { it is NetModule.MiddleLevelInterceptor }
        baseOkHttpBuilder.addInterceptor(NetModule.MiddleLevelInterceptor())
        baseOkHttpBuilder.connectTimeout(5, TimeUnit.MINUTES)
        baseOkHttpBuilder.readTimeout(5, TimeUnit.MINUTES)
        baseOkHttpBuilder.writeTimeout(5, TimeUnit.MINUTES)
        // With no stored warmup response, the fixed upload host is used. With one, a null
        // uploadPhotoUrl also falls back to the fixed upload host.
        val warmupResponse = preferencesHelper.getWarmupResponse()
        // A stored warmup response decides the upload host
        val baseUrl = warmupResponse?.uploadPhotoUrl ?: "https://i.sample.example/"
        // Retrofit rejects a base URL without a trailing slash, so a stored uploadPhotoUrl must
        // end with one.
        return Retrofit.Builder()
            .addConverterFactory(PeltazaGsonConverterFactory(GsonProvider.gson, context, localeHelper))
            .baseUrl(baseUrl)
            .client(baseOkHttpBuilder.build())
            .build()
    }
}
