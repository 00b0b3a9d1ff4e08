/*
 * Creates an IdeasTabsPresenter, resolving its three constructor arguments from the scope by type,
 * so each needs a definition in a loaded module.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.me.ideas.IdeasTabsPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IdeasTabsPresenterFactory: (Scope, ParametersHolder) -> IdeasTabsPresenter {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = IdeasTabsPresenter(
        scope.get(),
        scope.get(),
        scope.get()
    )
}
