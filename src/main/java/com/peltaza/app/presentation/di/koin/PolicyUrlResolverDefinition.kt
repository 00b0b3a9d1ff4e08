/*
 * Supplies a new PolicyUrlResolver built from the Android context and the scope's
 * PreferencesHelper. The Koin parameters are not used.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.policy.PolicyUrlResolver
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PolicyUrlResolverDefinition : Function2<Scope, ParametersHolder, PolicyUrlResolver> {
    override fun invoke(scope: Scope, params: ParametersHolder): PolicyUrlResolver {
        // androidContext() throws if Koin was started without an Android context.
        return PolicyUrlResolver(
            scope.androidContext(),
            scope.get<PreferencesHelper>()
        )
    }
}
