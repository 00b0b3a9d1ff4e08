/*
 * Registers with Koin how the dialog feature's API service, database, DAOs, repositories, helpers
 * and view model are built. The database is one shared instance, while the rest are factories
 * rebuilt on each lookup, so every DAO and repository resolved here reads through that one
 * database. Unqualified get() calls are filled by the type each constructor parameter expects.
 */
package com.peltaza.app.dialog.di

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.dialog.helper.DialogSocketResolver
import com.peltaza.app.dialog.helper.DialogTrackHelper
import com.peltaza.app.dialog.network.DialogsApiService
import com.peltaza.app.dialog.repository.AggregationsRepository
import com.peltaza.app.dialog.repository.AggregationsRepositoryImpl
import com.peltaza.app.dialog.repository.DialogsRepository
import com.peltaza.app.dialog.repository.DialogsRepositoryImpl
import com.peltaza.app.dialog.ui.DialogViewModel
import com.peltaza.app.randomtalk.repository.RecommendedProfilesDialogRepository
import com.peltaza.app.randomtalk.repository.RecommendedProfilesDialogRepositoryImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val newDialogsModule = module {
    // Resolution fails at runtime unless some module registers a Retrofit under the BaseRetrofit
    // qualifier.
    factory { get<Retrofit>(BaseRetrofit).create(DialogsApiService::class.java) }
    single { DialogsDatabase.getInstance(androidContext()) }
    factory { get<DialogsDatabase>().aggregationsDao() }
    factory { get<DialogsDatabase>().fastAnswerDao() }
    factory { get<DialogsDatabase>().recommendedProfilesDao() }
    factory<DialogsRepository> { DialogsRepositoryImpl(get(),get(),get()) }
    factory<RecommendedProfilesDialogRepository> { RecommendedProfilesDialogRepositoryImpl(get<DialogsDatabase>().recommendedProfileDialogDao()) }
    factory<AggregationsRepository> { AggregationsRepositoryImpl(get<DialogsDatabase>().aggregationsDao()) }
    factory { DialogTrackHelper(get()) }
    factory { DialogSocketResolver(
        androidContext(),
        get<DialogsDatabase>().dialogsDao(),
        get<DialogsDatabase>().recommendedProfileDialogDao(),
        get()
    ) }
    // viewModel scopes each instance to its owner's lifecycle rather than rebuilding it per
    // lookup, and the six get() calls are matched to constructor parameters by type.
    viewModel { DialogViewModel(
        androidApplication(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get()
    ) }
}
