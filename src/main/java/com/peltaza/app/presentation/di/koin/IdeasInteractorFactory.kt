/*
 * Builds an IdeasInteractor for Koin, filling both constructor parameters by resolving each
 * parameter's type from the current scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.domain.IdeasInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IdeasInteractorFactory: (Scope, ParametersHolder) -> IdeasInteractor {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = IdeasInteractor(
        scope.get(),
        scope.get()
    )
}
