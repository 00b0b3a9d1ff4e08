/*
 * Koin bindings for the profile interests feature. The service and the repository are factories,
 * so every lookup builds a new instance, and the repository receives the service.
 */
package com.peltaza.app.profileinterests

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.profileinterests.remote.ProfileInterestsRepository
import com.peltaza.app.profileinterests.remote.ProfileInterestsService
import com.peltaza.app.profileinterests.ui.ProfileInterestsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val profileInterestsModule = module {
    // Resolution fails unless a Retrofit is bound under the BaseRetrofit qualifier.
    factory<ProfileInterestsService> { get<Retrofit>(qualifier = BaseRetrofit).create(ProfileInterestsService::class.java) }
    factory { ProfileInterestsRepository(get()) }
    viewModel { ProfileInterestsViewModel(androidApplication(), get(), get(), get()) }
}
