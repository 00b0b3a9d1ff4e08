/*
 * Supplies ExpireMatchApi to Koin by creating it from the Retrofit the scope holds under the
 * BaseRetrofit qualifier. The parameters are ignored.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.remote.ExpireMatchApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object ExpireMatchApiDefinition : Function2<Scope, ParametersHolder, ExpireMatchApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): ExpireMatchApi {
        return scope.get<Retrofit>(BaseRetrofit).create(ExpireMatchApi::class.java)
    }
}
