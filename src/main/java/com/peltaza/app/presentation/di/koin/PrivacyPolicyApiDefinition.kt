/*
 * Supplies PrivacyPolicyApi to Koin by having the Retrofit registered under the BaseRetrofit
 * qualifier create the interface. The parameters are ignored.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.privacyPolicy.PrivacyPolicyApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object PrivacyPolicyApiDefinition : Function2<Scope, ParametersHolder, PrivacyPolicyApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): PrivacyPolicyApi {
        return scope.get<Retrofit>(BaseRetrofit).create(PrivacyPolicyApi::class.java)
    }
}
