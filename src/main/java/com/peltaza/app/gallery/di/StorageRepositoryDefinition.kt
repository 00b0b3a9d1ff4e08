/*
 * Builds the MediaStore-backed gallery repository for Koin, wired the same way as the Facebook
 * one: the Android context, UploadMediaService and TrackService come from the resolving scope, and
 * the parameters holder is ignored.
 */
package com.peltaza.app.gallery.di

import com.peltaza.app.common.remote.UploadMediaService
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gallery.repository.StorageGalleryPhotoRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StorageRepositoryDefinition : Function2<Scope, ParametersHolder, StorageGalleryPhotoRepositoryImpl> {
    override fun invoke(scope: Scope, params: ParametersHolder): StorageGalleryPhotoRepositoryImpl {
        return StorageGalleryPhotoRepositoryImpl(
            scope.androidContext(),
            scope.get<UploadMediaService>(),
            scope.get<TrackService>()
        )
    }
}
