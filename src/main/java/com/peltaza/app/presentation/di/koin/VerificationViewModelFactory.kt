/*
 * Assembles a VerificationViewModel from the Application and five services resolved in the
 * requesting Koin scope; registered as a factory in singleItemModule, it is rebuilt on every
 * lookup.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.AuthService
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.verification.VerificationViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VerificationViewModelFactory : (Scope, ParametersHolder) -> VerificationViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): VerificationViewModel {
        // Six positional arguments in constructor order; if any dependency lacks a Koin
        // definition, get throws and no view model is created.
        return VerificationViewModel(
            scope.androidApplication(),
            scope.get<PreferencesHelper>(),
            scope.get<ApiService>(),
            scope.get<AuthService>(),
            scope.get<InAppNotificationCenter>(),
            scope.get<TrackService>()
        )
    }
}
