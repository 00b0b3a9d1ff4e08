/*
 * Wires the global search map screen in Koin. The API service comes from the Retrofit bound under
 * the BaseRetrofit qualifier, and each get() is matched by constructor parameter type.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.globalsearch.domain.GlobalSearchAnalytics
import com.peltaza.app.globalsearch.domain.GlobalSearchApiService
import com.peltaza.app.globalsearch.domain.GlobalSearchRepository
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel
import com.peltaza.app.globalsearch.presentation.map.facade.GoogleGlobalSearchMap
import com.peltaza.app.globalsearch.presentation.map.facade.IGlobalSearchMap
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val globalSearchModule = module {
    factory { GlobalSearchAnalytics(get()) }

    // As a factory, this calls create() again on every lookup.
    factory { get<Retrofit>(qualifier = BaseRetrofit).create(GlobalSearchApiService::class.java) }
    factory { GlobalSearchRepository(get()) }
    // One map facade per screen: it holds the screen's map fragment and markers.
    factory<IGlobalSearchMap> { GoogleGlobalSearchMap() }
    // Koin keeps this instance in its ViewModelStoreOwner, so it survives configuration changes.
    // Its four dependencies are resolved only when it is first created.
    viewModel {
        GlobalSearchMapViewModel(
            androidApplication(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
