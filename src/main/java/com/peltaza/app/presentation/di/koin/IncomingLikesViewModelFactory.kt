/*
 * Builds the IncomingLikesViewModel from the Android application, nine scope-resolved arguments
 * and funnel settings read from PreferencesHelper; each untyped get() resolves by the type of the
 * constructor parameter in its position.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.incoming_likes.presentation.IncomingLikesViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IncomingLikesViewModelFactory: (Scope, ParametersHolder) -> IncomingLikesViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = IncomingLikesViewModel(
        scope.androidApplication(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get<PreferencesHelper>().getFunnelSettings(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
