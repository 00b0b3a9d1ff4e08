/*
 * Builds a new EditProfileViewModel on every invoke from the scope that resolves it. It passes the
 * Application, the Android context and five services fetched with scope.get. Both Android
 * arguments need the context set when Koin starts.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.owner.remote.MeProfileService
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileViewModel
import com.peltaza.app.profileanswers.data.ProfileAnswerRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditProfileViewModelDefinition : Function2<Scope, ParametersHolder, EditProfileViewModel> {
  override fun invoke(
    scope: Scope,
    it: ParametersHolder,
  ) = EditProfileViewModel(
    scope.androidApplication(),
    scope.androidContext(),
    scope.get<MeProfileService>(),
    scope.get<TrackService>(),
    scope.get<OwnerSettings>(),
    scope.get<OwnerUserRepository>(),
    scope.get<ProfileAnswerRepository>()
      )
}
