/*
 * Koin definition that assembles a ProfileViewModel from the application context, a new
 * ProfileRepository and BlackListRepository, owner settings and the profile feature settings
 * bridge.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.blacklist.BlackListRepository
import com.peltaza.app.owner.data.OwnerSettings
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ProfileViewModelDefinition: (Scope, ParametersHolder) -> ProfileViewModel = { scope, _ ->
    val context = scope.androidApplication()
    val repo = scope.get<ProfileRepository>()
    val ownerSettings = scope.get<OwnerSettings>()
    val profileFeatureSettingsBridge = scope.get<ProfileFeatureSettingsBridge>()
    val blackListRepository = scope.get<BlackListRepository>()
    ProfileViewModel(
        context,
        repo,
        blackListRepository,
        ownerSettings,
        profileFeatureSettingsBridge
    )
}
