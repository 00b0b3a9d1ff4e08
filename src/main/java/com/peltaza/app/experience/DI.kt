/*
 * Wires the experience feature, in both its original and V2 forms, into Koin. The two API services
 * and the DAO are singletons shared by everything that injects them, while repositories and
 * analytics are factories created anew for each consumer. Each view model pulls its collaborators
 * from these definitions by type, so a constructor change needs a matching change here.
 */
package com.peltaza.app.experience

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.experience.data.ExperienceRepository
import com.peltaza.app.experience.data.database.ExperienceDatabase
import com.peltaza.app.experience.remote.ExperienceAnalytics
import com.peltaza.app.experience.remote.ExperienceApiService
import com.peltaza.app.experience.ui.create.CreateExperienceViewModel
import com.peltaza.app.experience.ui.create.CreateExperienceViewModelNew
import com.peltaza.app.experience.ui.my.ExperienceAcceptedViewModel
import com.peltaza.app.experience.ui.page.ExperiencePageViewModel
import com.peltaza.app.experience.ui.tab.ExperienceTabViewModel
import com.peltaza.app.experience.ui.tab.v2.ExperienceTabV2ViewModel
import com.peltaza.app.experienceV2.data.ExperienceRepositoryV2
import com.peltaza.app.experienceV2.remote.ExperienceApiServiceV2
import com.peltaza.app.experienceV2.ui.all.AllExperiencesViewModel
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2
import com.peltaza.app.experienceV2.ui.page.ExperiencePageViewModelV2
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val experienceModule = module {
    // Resolves Retrofit by the BaseRetrofit qualifier, which this module does not declare, so
    // another loaded module must supply it or the first injection fails.
    single { get<Retrofit>(BaseRetrofit).create(ExperienceApiService::class.java) }
    single { get<Retrofit>(BaseRetrofit).create(ExperienceApiServiceV2::class.java) }
    single { ExperienceDatabase.getDatabase(androidApplication()).experienceDao() }
    // A new repository is built for each injection, but it wraps the shared singleton service and
    // DAO above.
    factory { ExperienceRepository(get(), get()) }
    factory { ExperienceRepositoryV2(get()) }
    factory { ExperienceAnalytics(get()) }
    viewModel { ExperienceTabViewModel(androidApplication(), get(), get()) }
    viewModel { ExperienceTabV2ViewModel(androidApplication(), get(), get()) }
    viewModel { CreateExperienceViewModel(androidApplication(), get(), get(), get()) }
    viewModel { CreateExperienceViewModelNew(androidApplication(), get(), get(), get()) }
    viewModel { ExperiencePageViewModel(androidApplication(), get(), get(), experienceAnalytics = get()) }
    // Unlike the view models above, this one takes no Application, so both arguments come from the
    // graph.
    viewModel { ExperienceAcceptedViewModel(get(), get()) }
    viewModel { CreateExperienceViewModelV2(get(), get(), get()) }
    viewModel { ExperiencePageViewModelV2(get(), get(), get()) }
    viewModel { AllExperiencesViewModel(get(), get(), get()) }
}
