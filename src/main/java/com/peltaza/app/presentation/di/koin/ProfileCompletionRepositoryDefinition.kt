/*
 * Assembles ProfileCompletionRepository from an API implementation, the owner user repository and
 * the preferences helper.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.profile_completion_checklist.domain.ProfileCompletionApiService
import com.peltaza.app.profile_completion_checklist.domain.ProfileCompletionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal val ProfileCompletionRepositoryDefinition: Scope.(ParametersHolder) -> ProfileCompletionRepository = {
    val apiService = get<Retrofit>(BaseRetrofit).create(ProfileCompletionApiService::class.java)
    ProfileCompletionRepository(
        apiService,
        get<OwnerUserRepository>(),
        get<PreferencesHelper>()
    )
}
