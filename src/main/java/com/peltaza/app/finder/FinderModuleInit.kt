/*
 * Koin module that wires the finder's service, repositories, interactor, data sources and view
 * models. Singles are built once and shared, factories give a new instance on each request, and
 * viewModel entries are scoped to their Android owner. Koin resolves definitions only when they
 * are requested, so the declaration order here does not matter. The JvmName annotation sets the
 * Java class name for these top-level declarations to DIKt.
 */
@file:JvmName("DIKt")

package com.peltaza.app.finder

import android.app.Application
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.counters.CountersRepository
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.FinderService
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.RollbackService
import com.peltaza.app.finder.datasource.BasicFinderCardsDataSource
import com.peltaza.app.finder.datasource.FinderDataSourcesHolder
import com.peltaza.app.finder.filters.FinderFiltersViewModel
import com.peltaza.app.finder.filters.data.FinderFilterRepository
import com.peltaza.app.incoming_likes.utils.IncomingLikesAnalytics
import com.peltaza.app.instagram.InstagramDispatcher
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.profile.data.ProfileRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val finderModule = module {
    single<FinderService> {
        // The Retrofit instance is looked up under the BaseRetrofit qualifier, and create builds
        // the FinderService implementation from it.
        get<Retrofit>(BaseRetrofit).create(FinderService::class.java)
    }
    // This is a factory, so each injection gets a fresh repository.
    factory { FinderFilterRepository(get(), get(), get()) }
    viewModel {
        // Dependencies are resolved in this order before the view model is built
        val application: Application = get()
        val interactor: FinderInteractor = get()
        val countersRepository: CountersRepository = get()
        val instagramDispatcher: InstagramDispatcher = get()
        val trackService: TrackService = get()
        val dataSourcesHolder: FinderDataSourcesHolder = get()
        val ownerSettings: OwnerSettings = get()
        val profileRepository: ProfileRepository = get()
        val preferencesHelper: PreferencesHelper = get()
        val majorCrushService: MajorCrushService = get()
        val rollbackService: RollbackService = get()
        val ownerUserRepository: OwnerUserRepository = get()
        // The arguments are positional and must follow the constructor's order rather than the
        // order above. For example, ownerSettings is passed second although it is resolved
        // seventh.
        FinderViewModel(
            application,
            ownerSettings,
            ownerUserRepository,
            dataSourcesHolder,
            interactor,
            countersRepository,
            instagramDispatcher,
            profileRepository,
            trackService,
            preferencesHelper,
            majorCrushService,
            rollbackService
        )
    }
    factory { IncomingLikesAnalytics(get()) }
    // Each get() is matched by the type of the corresponding constructor parameter.
    // FinderInteractor is declared after the view model that needs it, which works because
    // resolution is lazy.
    single { FinderInteractor(get(), get(), get(), get(), get(), get(), get(), get()) }
    // One holder wraps one BasicFinderCardsDataSource, so every consumer shares the same card data
    // source.
    single { FinderDataSourcesHolder(BasicFinderCardsDataSource(get())) }
    viewModel { FinderFiltersViewModel(get(), get(), get(), get(), get(), get(), get()) }
}
