/*
 * Supplies UserApi to Koin by creating it from the Retrofit the scope holds under the BaseRetrofit
 * qualifier.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.remote.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object UserApiDefinition : Function2<Scope, ParametersHolder, UserApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): UserApi {
        return scope.get<Retrofit>(BaseRetrofit).create(UserApi::class.java)
    }
}
