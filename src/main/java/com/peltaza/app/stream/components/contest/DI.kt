/*
 * Koin module that builds the contest API from the Retrofit qualified by BaseRetrofit, a
 * repository, and a view model whose five arguments Koin resolves by type.
 */
package com.peltaza.app.stream.components.contest

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.stream.components.contest.data.StreamsContestApi
import com.peltaza.app.stream.components.contest.data.StreamsContestRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val streamsContestModule = module {
    // Factory scope, so each injection creates a new proxy.
    factory<StreamsContestApi> { get<Retrofit>(BaseRetrofit).create(StreamsContestApi::class.java) }
    factory { StreamsContestRepository(get()) }
    viewModel { StreamsContestViewModel(get(), get(), get(), get(), get()) }
}
