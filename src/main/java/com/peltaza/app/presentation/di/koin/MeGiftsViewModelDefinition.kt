/*
 * Koin factory definition that builds a MeGiftsViewModel, taking the Android application from the
 * scope and resolving the repository, bridge and track service by type.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.gifts.ui.MeGiftsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MeGiftsViewModelDefinition : Function2<Scope, ParametersHolder, MeGiftsViewModel> {
    /**
     * Passed parameters are never read.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): MeGiftsViewModel = MeGiftsViewModel(
        app = scope.androidApplication(),
        repository = scope.get(),
        bridge = scope.get(),
        trackService = scope.get(),
    )
}
