/*
 * Koin definition that creates the ProfileService implementation from the Retrofit instance
 * qualified BaseRetrofit; profileModule holds it as a lazily created single.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.profile.data.remote.ProfileService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal val ProfileServiceDefinition: (Scope, ParametersHolder) -> ProfileService = { scope, _ ->
    scope.get<Retrofit>(qualifier = BaseRetrofit).create(ProfileService::class.java)
}
