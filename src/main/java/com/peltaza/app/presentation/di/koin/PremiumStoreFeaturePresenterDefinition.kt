/*
 * Koin definition that builds a PremiumStoreFeaturePresenter whose only dependency, the track
 * service, is resolved by type from the calling scope; passed parameters are ignored.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.store.feature.PremiumStoreFeaturePresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PremiumStoreFeaturePresenterDefinition : Function2<Scope, ParametersHolder, PremiumStoreFeaturePresenter> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): PremiumStoreFeaturePresenter = PremiumStoreFeaturePresenter(
        trackService = scope.get(),
    )
}
