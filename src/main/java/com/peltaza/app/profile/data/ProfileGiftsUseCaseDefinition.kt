/*
 * Koin definition that builds a ProfileGiftsUseCase from the owner user repository, owner settings
 * and the gift bundles API in the scope.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.gifts.remote.GiftsBundlesApi
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.profile.data.gifts.ProfileGiftsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Any parameters are discarded, and the three dependencies are looked up again on each call.
 */
internal val ProfileGiftsUseCaseDefinition: (Scope, ParametersHolder) -> ProfileGiftsUseCase = { scope, _ ->
    ProfileGiftsUseCase(
        scope.get<OwnerUserRepository>(),
        scope.get<OwnerSettings>(),
        scope.get<GiftsBundlesApi>()
    )
}
