/*
 * Registers the roulette feature with Koin: analytics, the Retrofit API proxy, the repository and
 * the ViewModel. Each factory makes a new instance every time it is resolved, so each repository
 * gets a freshly built API service.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.di

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.presentation.ui.fragments.roulette.domain.RouletteAnalytics
import com.peltaza.app.presentation.ui.fragments.roulette.domain.RouletteApiService
import com.peltaza.app.presentation.ui.fragments.roulette.domain.RouletteRepository
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette.RouletteViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import retrofit2.Retrofit

val rouletteModule = module {

    factory { RouletteAnalytics(get()) }

    // Takes the Retrofit instance registered under the BaseRetrofit qualifier, so the roulette
    // paths resolve against that instance's base URL.
    factory { get<Retrofit>(BaseRetrofit).create(RouletteApiService::class.java) }

    factory { RouletteRepository(apiService = get()) }

    viewModel {
        RouletteViewModel(
            application = androidApplication(),
            analytics = get(),
            repository = get(),
            commonSettingsRepository = get(),
            preferencesHelper = get()
        )
    }

}
