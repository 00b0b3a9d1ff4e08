/*
 * Supplies the InstagramDetailsViewModel that singleItemModule registers through Koin's viewModel
 * DSL, resolving the bridge, dispatcher and tracking service from the calling scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.instagram.InstagramBridge
import com.peltaza.app.instagram.InstagramDispatcher
import com.peltaza.app.instagram.presentation.InstagramDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InstagramDetailsViewModelFactory : (Scope, ParametersHolder) -> InstagramDetailsViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): InstagramDetailsViewModel {
        // A missing Koin definition for any argument makes get throw when the view model is built.
        return InstagramDetailsViewModel(
            scope.get<InstagramBridge>(),
            scope.get<InstagramDispatcher>(),
            scope.get<TrackService>()
        )
    }
}
