/*
 * Koin module for editing photos. The profile service is built from the Retrofit instance
 * qualified by BaseRetrofit. The photos repository and view model are created per request, while
 * the owner repository and settings are single shared instances.
 */
package com.peltaza.app.editprofile

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.editprofile.photos.EditPhotosViewModel
import com.peltaza.app.owner.data.OwnerRepositoryImpl
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerSettingsImpl
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.owner.photos.OwnerPhotosRepository
import com.peltaza.app.owner.remote.MeProfileService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val editPhotosModule = module {
    // Being a factory, each injection creates a new service proxy.
    factory<MeProfileService> { get<Retrofit>(BaseRetrofit).create(MeProfileService::class.java) }
    factory { OwnerPhotosRepository(get(), get()) }
    // The view model instance is retained with its host's ViewModelStore rather than recreated on
    // every injection.
    viewModel { EditPhotosViewModel(get(), get(), get(), get(), get()) }

    // Defined as a single, every consumer in the container shares one repository.
    single<OwnerUserRepository> { OwnerRepositoryImpl(get(), get(), get(), get(), get()) }
    single<OwnerSettings> { OwnerSettingsImpl(get(), get()) }
}
