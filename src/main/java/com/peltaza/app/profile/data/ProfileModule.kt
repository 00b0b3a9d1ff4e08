/*
 * Declares the profile feature's Koin module, which ties each definition lambda in this package to
 * the type it provides. Two Retrofit service interfaces are singles, built once on first request
 * and then shared. Repositories, view models and the gifts use case are factories, so every
 * request builds a new object that pulls its dependencies, including these services, back out of
 * the graph. ProfileDAO, Retrofit, OwnerSettings and the other looked-up types are not declared
 * here, so they must come from other modules loaded with this one, or resolution fails at lookup
 * time.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.blacklist.BlackListRepository
import com.peltaza.app.blacklist.BlackListService
import com.peltaza.app.profile.data.experience.ProfileExperienceViewModel
import com.peltaza.app.profile.data.gifts.ProfileGiftsUseCase
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosViewModel
import com.peltaza.app.profile.data.photo.ProfilePhotosViewModel
import com.peltaza.app.profile.data.photo.photoview.PhotosViewViewModel
import com.peltaza.app.profile.data.remote.ProfileService
import com.peltaza.app.profile.data.verification.VerificationsViewModel
import org.koin.dsl.module

val profileModule = module {

    // With createdAtStart = false, Koin creates a service only when something first asks for it,
    // not when the module starts.
    single<BlackListService>(createdAtStart = false, definition = BlackListServiceDefinition)
    single<ProfileService>(createdAtStart = false, definition = ProfileServiceDefinition)

    // Because these are factories, two view models asking for BlackListRepository or
    // ProfileRepository each receive their own separate instance.
    factory<BlackListRepository>(definition = BlackListRepositoryDefinition)
    factory<ProfileRepository>(definition = ProfileRepositoryDefinition)
    factory<ProfileViewModel>(definition = ProfileViewModelDefinition)
    factory<ProfilePhotosViewModel>(definition = ProfilePhotosViewModelDefinition)

    factory<VerificationsViewModel>(definition = VerificationsViewModelDefinition)
    factory<PhotosViewViewModel>(definition = PhotosViewViewModelDefinition)
    factory<ProfileInstagramPhotosViewModel>(definition = ProfileInstagramPhotosViewModelDefinition)
    factory<ProfileExperienceViewModel>(definition = ProfileExperienceViewModelDefinition)
    factory<ProfileGiftsUseCase>(definition = ProfileGiftsUseCaseDefinition)
}
