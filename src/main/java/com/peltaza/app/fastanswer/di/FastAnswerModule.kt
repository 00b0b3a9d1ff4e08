/*
 * Builds the Koin wiring for the fast answer feature, where the Retrofit API feeds the repository
 * and the view model uses that repository with a bridge and tracking service.
 */
package com.peltaza.app.fastanswer.di

import androidx.annotation.Keep
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.fastanswer.network.AggregationsApi
import com.peltaza.app.fastanswer.repository.FastAnswerRepository
import com.peltaza.app.fastanswer.ui.FastAnswerViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

@Keep
fun fastAnswerModule() =
  module {
    // Looks up the Retrofit instance qualified by BaseRetrofit, and as a factory it makes a new
    // API proxy on each request.
    factory { get<Retrofit>(BaseRetrofit).create(AggregationsApi::class.java) }
    // Also a factory, so each injection gets a fresh repository.
    factory {
      FastAnswerRepository(
        aggregationsApi = get(),
        fastAnswerBridge = get(),
        fastAnswerDao = get()
      )
    }
    viewModel {
      FastAnswerViewModel(
        app = androidApplication(),
        repository = get(),
        bridge = get(),
        trackingService = get()
      )
    }
  }
