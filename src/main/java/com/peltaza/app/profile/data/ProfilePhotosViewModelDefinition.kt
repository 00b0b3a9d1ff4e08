/*
 * Koin definition that builds a ProfilePhotosViewModel from a fresh ProfileRepository and the
 * OwnerSettings in the scope.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.profile.data.photo.ProfilePhotosViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ProfilePhotosViewModelDefinition: (Scope, ParametersHolder) -> ProfilePhotosViewModel = { scope, _ ->
    ProfilePhotosViewModel(
        scope.get<ProfileRepository>(),
        scope.get<OwnerSettings>()
    )
}
