/*
 * Builds a new GuaranteedLikesRepository around the ScreenApi resolved from the calling Koin
 * scope. Resolution fails if no ScreenApi definition is loaded.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.dynamic.screens.remote.ScreenApi
import com.peltaza.app.finder.guaranteedlikes.data.GuaranteedLikesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val GuaranteedLikesRepositoryFactory: (Scope, ParametersHolder) -> GuaranteedLikesRepository = { scope, params ->
    GuaranteedLikesRepository(scope.get<ScreenApi>())
}
