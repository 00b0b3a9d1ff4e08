/*
 * Koin definition that builds a ProfileInstagramPhotosViewModel from the application context, the
 * Instagram photos repository, tracking and the Instagram bridge.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.instagram.InstagramBridge
import com.peltaza.app.instagram.photos.InstagramPhotosRepository
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ProfileInstagramPhotosViewModelDefinition: (Scope, ParametersHolder) -> ProfileInstagramPhotosViewModel =
    { scope, _ ->
        ProfileInstagramPhotosViewModel(
            scope.androidApplication(),
            scope.get<InstagramPhotosRepository>(),
            scope.get<TrackService>(),
            scope.get<InstagramBridge>()
        )
    }
