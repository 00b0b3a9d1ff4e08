/*
 * Koin definition that builds a PhotosViewViewModel from the ProfileRepository,
 * OwnerPhotosRepository and TrackService found in the calling scope.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.owner.photos.OwnerPhotosRepository
import com.peltaza.app.profile.data.photo.photoview.PhotosViewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The parameters holder is ignored, so values passed to get or inject never reach the view model.
 */
internal val PhotosViewViewModelDefinition: (Scope, ParametersHolder) -> PhotosViewViewModel = { scope, _ ->
    PhotosViewViewModel(
        scope.get<ProfileRepository>(),
        scope.get<OwnerPhotosRepository>(),
        scope.get<TrackService>()
    )
}
