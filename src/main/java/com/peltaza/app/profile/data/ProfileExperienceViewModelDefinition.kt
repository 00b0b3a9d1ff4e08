/*
 * Koin definition that assembles a ProfileExperienceViewModel from the application context,
 * profile navigation, the V2 experience repository, the owner user repository and experience
 * analytics, all resolved from the scope.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.experience.remote.ExperienceAnalytics
import com.peltaza.app.experienceV2.data.ExperienceRepositoryV2
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.profile.data.experience.ProfileExperienceViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ProfileExperienceViewModelDefinition: (Scope, ParametersHolder) -> ProfileExperienceViewModel = { scope, _ ->
    val context = scope.androidApplication()
    val experienceRepositoryV2 = scope.get<ExperienceRepositoryV2>()
    val profileNavigation = scope.get<ProfileNavigation>()
    val ownerUserRepository = scope.get<OwnerUserRepository>()
    val experienceAnalytics = scope.get<ExperienceAnalytics>()
    ProfileExperienceViewModel(
        context,
        profileNavigation,
        experienceRepositoryV2,
        ownerUserRepository,
        experienceAnalytics
    )
}
