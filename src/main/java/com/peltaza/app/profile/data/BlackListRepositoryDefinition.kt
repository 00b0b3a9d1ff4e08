/*
 * Koin definition that builds a BlackListRepository from the scope's BlackListService and
 * ProfileDAO, ignoring any parameters; profileModule registers it as a factory, so every request
 * creates a new repository.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.blacklist.BlackListRepository
import com.peltaza.app.blacklist.BlackListService
import com.peltaza.app.profile.data.local.ProfileDAO
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val BlackListRepositoryDefinition: (Scope, ParametersHolder) -> BlackListRepository = { scope, _ ->
    val profileDAO = scope.get<ProfileDAO>()
    val blackListService = scope.get<BlackListService>()
    BlackListRepository(blackListService, profileDAO)
}
