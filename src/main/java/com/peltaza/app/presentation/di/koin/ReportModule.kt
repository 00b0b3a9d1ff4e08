/*
 * Wires complaint reporting: a Retrofit-generated ComplaintsService, a repository over it, and the
 * view model for reporting a profile.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.profile.data.report.ReportProfileViewModel
import com.peltaza.app.report.ComplaintsRepository
import com.peltaza.app.report.ComplaintsService
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val reportModule = module {
    single<ComplaintsService> {
        // Uses the Retrofit instance qualified by BaseRetrofit, so an unqualified Retrofit
        // definition is never picked here.
        get<Retrofit>(BaseRetrofit).create(ComplaintsService::class.java)
    }
    factory<ComplaintsRepository> { ComplaintsRepository(androidApplication(), get()) }
    viewModel<ReportProfileViewModel> { ReportProfileViewModel(get()) }
}
