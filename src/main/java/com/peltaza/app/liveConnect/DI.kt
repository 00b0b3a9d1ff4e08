/*
 * Registers the live-connect Koin bindings; each factory creates a new instance per lookup, and
 * the view model's four trailing arguments resolve by type.
 */
package com.peltaza.app.liveconnect

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.liveconnect.data.LiveConnectRepository
import com.peltaza.app.liveconnect.remote.LiveConnectApi
import com.peltaza.app.liveconnect.ui.LiveConnectViewModel
import com.peltaza.app.liveconnect.utils.LiveConnectAnalytics
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val liveConnectModule = module {
    // Resolution fails unless a Retrofit is registered under the BaseRetrofit qualifier.
    factory { get<Retrofit>(BaseRetrofit).create(LiveConnectApi::class.java) }
    factory { LiveConnectRepository(get()) }
    factory { LiveConnectAnalytics(get()) }
    viewModel { LiveConnectViewModel(androidApplication(), get(), get(), get(), get()) }
}
