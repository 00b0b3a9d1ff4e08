/*
 * Koin definition function that creates the StreamGiftsApi implementation from the Retrofit
 * instance registered under the BaseRetrofit qualifier.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.feature.streams.gifts.remote.StreamGiftsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object StreamGiftsApiFactory : (Scope, ParametersHolder) -> StreamGiftsApi {
    override fun invoke(scope: Scope, params: ParametersHolder): StreamGiftsApi {
        // Omitting the qualifier would make Koin resolve an unqualified Retrofit definition
        // instead.
        return scope.get<Retrofit>(qualifier = BaseRetrofit).create(StreamGiftsApi::class.java)
    }

}
