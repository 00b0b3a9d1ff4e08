/*
 * Builds the shared GalleryUploadStateHolder from one repository per GalleryQualifier value, in
 * the enum's declaration order; because the repositories are singletons, the holder sees the same
 * instances the gallery view models receive.
 */
package com.peltaza.app.gallery.di

import com.peltaza.app.gallery.repository.GalleryPhotoRepository
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UploadStateHolderDefinition : Function2<Scope, ParametersHolder, GalleryUploadStateHolder> {
    override fun invoke(scope: Scope, params: ParametersHolder): GalleryUploadStateHolder {
        return GalleryUploadStateHolder(
            GalleryQualifier.values()
                .map { qualifier ->
                    scope.get<GalleryPhotoRepository>(qualifier.qualifier)
                }
        )
    }
}
