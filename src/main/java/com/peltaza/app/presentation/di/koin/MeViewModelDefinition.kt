/*
 * Koin definition that builds a MeViewModel, taking the Android application from the scope and
 * resolving its seven other dependencies by type, including a MeItemsFactory from the same module.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.me.MeViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MeViewModelDefinition : Function2<Scope, ParametersHolder, MeViewModel> {
    /**
     * Runtime parameters are not read, and because the items factory is a factory definition, each
     * view model gets its own instance.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): MeViewModel = MeViewModel(
        application = scope.androidApplication(),
        preferencesHelper = scope.get(),
        localeHelper = scope.get(),
        ownerSettings = scope.get(),
        ownerRepository = scope.get(),
        meItemsFactory = scope.get(),
        apiService = scope.get(),
        experienceRepositoryV2 = scope.get(),
    )
}
