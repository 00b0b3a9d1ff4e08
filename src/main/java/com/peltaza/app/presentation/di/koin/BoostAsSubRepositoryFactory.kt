/*
 * Supplies the concrete BoostAsSubRepositoryImpl, wrapping the Retrofit-generated subscription API
 * service taken from the scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.boost.subscription.domain.BoostAsSubRepositoryImpl
import com.peltaza.app.boost.subscription.domain.BoostAsSubscriptionApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BoostAsSubRepositoryFactory : Function2<Scope, ParametersHolder, BoostAsSubRepositoryImpl> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BoostAsSubRepositoryImpl {
        // BoostModuleDefinition registers this under the BoostAsSubRepository interface, the key
        // that both view-model factories look up.
        return BoostAsSubRepositoryImpl(scope.get<BoostAsSubscriptionApiService>())
    }
}
