/*
 * Creates a GalleryActivityViewModel for one qualifier and hands it the GalleryPhotoRepository
 * registered under that qualifier; if no repository is bound to it, resolution fails when the view
 * model is created.
 */
package com.peltaza.app.gallery.di

import com.peltaza.app.gallery.GalleryActivityViewModel
import com.peltaza.app.gallery.repository.GalleryPhotoRepository
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GalleryViewModelDefinition(private val qualifier: GalleryQualifier) : Function2<Scope, ParametersHolder, GalleryActivityViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): GalleryActivityViewModel {
        return GalleryActivityViewModel(
            scope.get<GalleryPhotoRepository>(qualifier.qualifier),
        )
    }
}
