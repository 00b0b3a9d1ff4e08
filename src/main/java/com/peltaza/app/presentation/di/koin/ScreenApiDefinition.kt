/*
 * Creates ScreenApi from the BaseRetrofit-qualified Retrofit, which is a new instance per call
 * since the network module registers it as a factory.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.dynamic.screens.remote.ScreenApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal val ScreenApiDefinition: Scope.(ParametersHolder) -> ScreenApi = {
    val baseRetrofit: Retrofit = get(BaseRetrofit)
    baseRetrofit.create(ScreenApi::class.java)
}
