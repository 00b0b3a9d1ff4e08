/*
 * Koin definition that builds a ProfileRepository from ProfileDAO and the shared ProfileService
 * single; it is a factory, so each caller gets its own repository.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.profile.data.local.ProfileDAO
import com.peltaza.app.profile.data.remote.ProfileService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ProfileRepositoryDefinition: (Scope, ParametersHolder) -> ProfileRepository = { scope, _ ->
    ProfileRepository(
        scope.get<ProfileDAO>(),
        scope.get<ProfileService>()
    )
}
