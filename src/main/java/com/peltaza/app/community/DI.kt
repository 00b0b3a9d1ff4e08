/*
 * Wires the community feature into Koin. CommunityApi is created from the Retrofit registered
 * under the BaseRetrofit qualifier. The repository and analytics are factories, built anew on each
 * lookup, and get() resolves the view model's three constructor arguments.
 */
package com.peltaza.app.community

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.community.data.CommunityAnalytics
import com.peltaza.app.community.remote.CommunityApi
import com.peltaza.app.community.remote.CommunityRepository
import com.peltaza.app.community.ui.CommunityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

// Koin definitions for the community feature
val communityModule = module {
    factory<CommunityApi> { get<Retrofit>(BaseRetrofit).create(CommunityApi::class.java) }
    factory { CommunityRepository(get()) }
    factory { CommunityAnalytics(get()) }
    viewModel { CommunityViewModel(get(), get(), get()) }
}
