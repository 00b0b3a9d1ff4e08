/*
 * Koin definition that builds a MeItemsFactory from the Android application context and a
 * preferences helper resolved by type from the calling scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.me.MeItemsFactory
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MeItemsFactoryDefinition : Function2<Scope, ParametersHolder, MeItemsFactory> {
    /**
     * Passed parameters are never read.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): MeItemsFactory = MeItemsFactory(
        context = scope.androidApplication(),
        preferencesHelper = scope.get(),
    )
}
