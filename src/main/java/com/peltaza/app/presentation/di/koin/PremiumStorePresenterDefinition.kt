/*
 * Koin definition that builds a PremiumStorePresenter, resolving the API service and track service
 * by type from the calling scope; passed parameters are not used.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.store.main.PremiumStorePresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PremiumStorePresenterDefinition : Function2<Scope, ParametersHolder, PremiumStorePresenter> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): PremiumStorePresenter = PremiumStorePresenter(
        apiService = scope.get(),
        trackService = scope.get(),
    )
}
