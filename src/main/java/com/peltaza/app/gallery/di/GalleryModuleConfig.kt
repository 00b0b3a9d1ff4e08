/*
 * Registers the gallery's Koin bindings: repository singletons under the STORAGE and FACEBOOK
 * qualifiers, an upload state holder built from them, and per-qualifier view models;
 * peltazaGalleryModule runs this configuration as its module declaration.
 */
package com.peltaza.app.gallery.di

import com.peltaza.app.gallery.repository.GalleryPhotoRepository
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object GalleryModuleConfig : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.single<GalleryPhotoRepository>(GalleryQualifier.STORAGE.qualifier) { StorageRepositoryDefinition.invoke(this, it) }
        module.single<GalleryPhotoRepository>(GalleryQualifier.FACEBOOK.qualifier) { FacebookRepositoryDefinition.invoke(this, it) }

        module.single { UploadStateHolderDefinition.invoke(this, it) }
        // Every GalleryQualifier value gets a view model, and each one resolves the repository
        // bound under that same qualifier.
        GalleryQualifier.values().forEach { qualifier ->
            module.viewModel(qualifier.qualifier) { GalleryViewModelDefinition(qualifier).invoke(this, it) }
        }
    }
}

val peltazaGalleryModule = module(moduleDeclaration = GalleryModuleConfig)
