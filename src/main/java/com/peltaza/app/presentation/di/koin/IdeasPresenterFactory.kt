/*
 * Creates an IdeasPresenter from the Android context and two scope-resolved dependencies;
 * androidContext() fails unless Koin was started with an Android context registered.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.me.ideas.tabs.IdeasPresenter
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IdeasPresenterFactory: (Scope, ParametersHolder) -> IdeasPresenter {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = IdeasPresenter(
        scope.androidContext(),
        scope.get(),
        scope.get()
    )
}
