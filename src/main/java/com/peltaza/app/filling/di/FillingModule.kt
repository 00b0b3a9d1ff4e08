/*
 * Koin module that wires the filling feature's dependencies. The chain runs from a qualified
 * Retrofit instance to FillingApi, then FillingRepositoryImpl, then FillingViewModel. The view
 * model also receives the Android application and a FillingBridge taken from the graph.
 */
package com.peltaza.app.filling.di

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.filling.FillingBridge
import com.peltaza.app.filling.api.FillingApi
import com.peltaza.app.filling.data.FillingTrackingHelper
import com.peltaza.app.filling.data.repository.FillingRepository
import com.peltaza.app.filling.data.repository.FillingRepositoryImpl
import com.peltaza.app.filling.ui.FillingViewModel
import com.peltaza.app.filling.ui.MultiInputViewsCreator
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val fillingModule = module {
    // A factory builds a new instance on every injection, so views never share a creator.
    factory { MultiInputViewsCreator(androidContext()) }
    factory { FillingTrackingHelper(get<TrackService>()) }

    // The BaseRetrofit qualifier selects which Retrofit binding is used, and create builds a proxy
    // that implements the FillingApi interface.
    factory<FillingApi> { get<Retrofit>(BaseRetrofit).create(FillingApi::class.java) }

    factory<FillingRepository> {
        FillingRepositoryImpl(get<FillingApi>())
    }

    // The viewModel definition keeps the instance in its owner's ViewModelStore, so it survives
    // configuration changes.
    viewModel {
        FillingViewModel(
            androidApplication(),
            get<FillingRepository>(),
            get<FillingBridge>()
        )
    }
}
