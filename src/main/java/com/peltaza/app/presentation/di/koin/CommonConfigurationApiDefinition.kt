/*
 * Builds the CommonConfigurationApi for Koin by resolving the Retrofit registered under the
 * BaseRetrofit qualifier and creating an implementation of the interface from it.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.CommonConfigurationApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal val CommonConfigurationApiDefinition: Scope.(ParametersHolder) -> CommonConfigurationApi = {
    val baseRetrofit: Retrofit = get(BaseRetrofit)
    baseRetrofit.create(CommonConfigurationApi::class.java)
}
