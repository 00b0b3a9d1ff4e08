/*
 * Builds an IncomingLikesRepository whose one argument is resolved from the scope by the
 * constructor parameter's type, freshly on each factory call.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.incoming_likes.domain.IncomingLikesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IncomingLikesRepositoryFactory: (Scope, ParametersHolder) -> IncomingLikesRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = IncomingLikesRepository(
        scope.get()
    )
}
