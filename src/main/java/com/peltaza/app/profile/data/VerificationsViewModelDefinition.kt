/*
 * Koin definition that builds a VerificationsViewModel from the application context and
 * ProfileDAO; the parameters are ignored, and an Android-started Koin is required.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.profile.data.local.ProfileDAO
import com.peltaza.app.profile.data.verification.VerificationsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val VerificationsViewModelDefinition: (Scope, ParametersHolder) -> VerificationsViewModel = { scope, _ ->
    VerificationsViewModel(
        scope.androidApplication(),
        scope.get<ProfileDAO>()
    )
}
