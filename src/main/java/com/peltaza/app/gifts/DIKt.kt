/*
 * Wires the gifts and bundles feature into Koin. The repositories and the Retrofit API are
 * singletons, while the DAO is a factory backed by one shared Room database. GiftsViewModel is
 * registered three times with the same body, once under the qualifier "profile", once under
 * "streams" and once unqualified. Each of these needs a GiftUseCaseHolder passed in as a
 * parameter.
 */
package com.peltaza.app.gifts

import androidx.room.Room
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.gifts.data.BundlesRepository
import com.peltaza.app.gifts.data.GiftsBundlesDao
import com.peltaza.app.gifts.data.GiftsBundlesDatabase
import com.peltaza.app.gifts.data.GiftsRepository
import com.peltaza.app.gifts.remote.GiftsBundlesApi
import com.peltaza.app.gifts.ui.BundlesViewModel
import com.peltaza.app.gifts.ui.GiftsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val giftsBundlesModule = module {
    single { GiftsRepository(get(), get()) }
    // The Retrofit instance is looked up under the BaseRetrofit qualifier, so a definition with
    // that qualifier has to be registered elsewhere.
    single<GiftsBundlesApi> { get<Retrofit>(BaseRetrofit).create(GiftsBundlesApi::class.java) }
    // The factory block runs on every injection, but the INSTANCE check keeps a single database,
    // so only the DAO lookup is repeated.
    factory<GiftsBundlesDao> {
        val context = androidApplication()
        // Reuses the shared database instance, building it on first use
        val database = GiftsBundlesDatabase.INSTANCE ?: synchronized(GiftsBundlesDatabase) {
            // The second null check runs inside the lock because another thread may have built and
            // stored the database while this one waited. Destructive fallback drops the stored
            // tables when no migration matches.
            GiftsBundlesDatabase.INSTANCE ?: Room.databaseBuilder(context.applicationContext, GiftsBundlesDatabase::class.java, "gifts-bundles-db")
                .fallbackToDestructiveMigration()
                .build()
                .also { GiftsBundlesDatabase.INSTANCE = it }
        }
        database.giftsDao()
    }
    single { BundlesRepository(get(), get()) }
    
    viewModel { BundlesViewModel(androidApplication(), get()) }
    // Callers must ask with named("profile") and pass a GiftUseCaseHolder, or resolution fails on
    // the parameters.get call.
    viewModel(named("profile")) { parameters ->
        val application = androidApplication()
        val bridge: GiftsBundlesBridge = get()
        val repository: GiftsRepository = get()
        val balanceRepository: BalanceRepository = get()
        val useCase = parameters.get<GiftUseCaseHolder>().useCase
        val service: TrackService = get()
        GiftsViewModel(application, bridge, service, repository, balanceRepository, useCase)
    }
    viewModel(named("streams")) { parameters ->
        val application = androidApplication()
        val bridge: GiftsBundlesBridge = get()
        val repository: GiftsRepository = get()
        val balanceRepository: BalanceRepository = get()
        val useCase = parameters.get<GiftUseCaseHolder>().useCase
        val service: TrackService = get()
        GiftsViewModel(application, bridge, service, repository, balanceRepository, useCase)
    }
    // This unqualified definition is the one resolved when no qualifier is given.
    viewModel { parameters ->
        val application = androidApplication()
        val bridge: GiftsBundlesBridge = get()
        val repository: GiftsRepository = get()
        val balanceRepository: BalanceRepository = get()
        val useCase = parameters.get<GiftUseCaseHolder>().useCase
        val service: TrackService = get()
        GiftsViewModel(application, bridge, service, repository, balanceRepository, useCase)
    }
}
