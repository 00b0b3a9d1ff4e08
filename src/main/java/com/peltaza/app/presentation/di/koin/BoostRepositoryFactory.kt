/*
 * Builds a BoostRepository on top of a BoostService resolved from the scope; as a factory binding,
 * each repository gets its own Retrofit-generated service.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.boost.domain.BoostRepository
import com.peltaza.app.boost.domain.BoostService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BoostRepositoryFactory :
    Function2<Scope, ParametersHolder, BoostRepository> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder,
    ): BoostRepository {
        return BoostRepository(
            boostService = scope.get<BoostService>(),
        )
    }
}
