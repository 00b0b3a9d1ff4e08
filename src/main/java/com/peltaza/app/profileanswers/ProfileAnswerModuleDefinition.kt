/*
 * Koin wiring for profile answers: the definition registers the API, the repository and the view
 * model on a module, and profileAnswerModule builds that module from it.
 */
package com.peltaza.app.profileanswers

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.profileanswers.data.ProfileAnswerRepository
import com.peltaza.app.profileanswers.data.ProfileAnswerRepositoryImpl
import com.peltaza.app.profileanswers.remote.ProfileAnswerApi
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit

internal class ProfileAnswerModuleDefinition : (Module) -> Unit {

    override fun invoke(module: Module) {
        module.factory<ProfileAnswerApi> {
            // Each injection builds a fresh API from the Retrofit instance qualified by
            // BaseRetrofit.
            get<Retrofit>(BaseRetrofit).create(ProfileAnswerApi::class.java)
        }
        module.factory<ProfileAnswerRepository> { ProfileAnswerRepositoryImpl(get()) }
        // The view model gets the application plus two dependencies that Koin resolves by type.
        module.viewModel { ProfileAnswerViewModel(androidApplication(), get(), get()) }
    }
}

val profileAnswerModule = module(moduleDeclaration = ProfileAnswerModuleDefinition())
