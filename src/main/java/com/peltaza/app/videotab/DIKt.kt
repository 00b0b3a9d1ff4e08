/*
 * Koin module for the video tab: Analytics and AfficheApi are built again on each request, and the
 * Api comes from the Retrofit instance qualified by BaseRetrofit.
 */
@file:JvmName("DIKt")

package com.peltaza.app.videotab

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.feature.streams.data.AfficheRepository
import com.peltaza.app.feature.streams.data.AfficheRepositoryImpl
import com.peltaza.app.feature.streams.remote.AfficheApi
import com.peltaza.app.videotab.stream.presentation.StreamTabViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

internal val videoTabModule = module {
    factory { Analytics(get()) }
    factory { get<Retrofit>(BaseRetrofit).create(AfficheApi::class.java) }
    // One repository instance serves every injection of AfficheRepository.
    single<AfficheRepository> { AfficheRepositoryImpl(get()) }
    viewModel { VideoTabViewModel(androidApplication(), get(), get(), get()) }
    viewModel { StreamTabViewModel(get(), get(), get()) }
}
