/*
 * Koin definition that builds a PremiumStoreOfferPresenter, resolving its single dependency, the
 * track service, by type from the calling scope and ignoring any passed parameters.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.store.offer.PremiumStoreOfferPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PremiumStoreOfferPresenterDefinition : Function2<Scope, ParametersHolder, PremiumStoreOfferPresenter> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): PremiumStoreOfferPresenter = PremiumStoreOfferPresenter(
        trackService = scope.get(),
    )
}
