/*
 * Registers feed dependencies in Koin: one shared FeedApiService built from the Retrofit resolved
 * under BaseRetrofit, a FeedRepository over it, and two view models using that repository.
 */
package com.peltaza.app.feed

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.feed.remote.FeedApiService
import com.peltaza.app.feed.remote.FeedRepository
import com.peltaza.app.feed.ui.feed.feedContainers.category.FeedSearchCategoryViewModel
import com.peltaza.app.feed.ui.tab.FeedTabViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

internal val feedModule = module {
    single<FeedApiService> {
        val retrofit: Retrofit = get(BaseRetrofit)
        retrofit.create(FeedApiService::class.java)
    }

    // Factory scope gives every consumer its own repository, all wrapping the single service.
    factory { FeedRepository(get()) }

    viewModel { FeedTabViewModel(androidApplication(), get<FeedRepository>(), get(), get()) }
    viewModel { FeedSearchCategoryViewModel(get<FeedRepository>(), get()) }
}
