/*
 * Builds a Retrofit for the fixed track host from the scope's OkHttpClient.Builder and a
 * PeltazaGsonConverterFactory that also gets the context and LocaleHelper.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.remote.converter.PeltazaGsonConverterFactory
import com.peltaza.app.ui.locale.LocaleHelper
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object TrackRetrofitDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
        val context = scope.androidContext()
        val baseOkHttpBuilder = scope.get<OkHttpClient.Builder>()
        val localeHelper = scope.get<LocaleHelper>()
        // Only build() is called on the builder here, so the builder is not changed and the client
        // takes whatever settings it already holds.
        return Retrofit.Builder()
            .addConverterFactory(PeltazaGsonConverterFactory(GsonProvider.gson, context, localeHelper))
            .baseUrl("https://track.sample.example/")
            .client(baseOkHttpBuilder.build())
            .build()
    }
}
