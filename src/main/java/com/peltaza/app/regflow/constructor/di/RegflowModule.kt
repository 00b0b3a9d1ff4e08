/*
 * Registers the Koin definitions for the regflow feature: three RegflowRepository bindings told
 * apart by qualifier, plus the interactor, tracking helper and view model built on them. The
 * interactor always gets the remote repository, which is created from the BaseRetrofit-qualified
 * Retrofit. Nothing in this module resolves the stored or mocked binding.
 */
package com.peltaza.app.regflow.constructor.di

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.regflow.constructor.ui.vm.RegflowViewModel
import com.peltaza.app.regflow.data.track.RegflowTrackingHelper
import com.peltaza.app.regflow.domain.RegflowApi
import com.peltaza.app.regflow.domain.RegflowInteractor
import com.peltaza.app.regflow.domain.RegflowRepository
import com.peltaza.app.regflow.domain.RemoteRegflowRepository
import com.peltaza.app.regflow.domain.StoredRegflowRepository
import com.peltaza.app.regflow.mock.MockRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import retrofit2.Retrofit

val regflowModule = module {

    // Factory scope, so each lookup calls retrofit.create again and wraps a new API proxy.
    factory<RegflowRepository>(qualifier = RegflowRemote) {
        val retrofit = get<Retrofit>(qualifier = BaseRetrofit)
        val api = retrofit.create(RegflowApi::class.java)
        RemoteRegflowRepository(api)
    }

    // Single scope around the StoredRegflowRepository object, so every lookup returns that same
    // instance.
    single<RegflowRepository>(qualifier = RegflowStored) {
        StoredRegflowRepository
    }

    factory<RegflowRepository>(qualifier = RegflowMocked) {
        MockRepository()
    }

    factory<RegflowInteractor> {
        RegflowInteractor(remoteRegflowRepository = get<RegflowRepository>(qualifier = RegflowRemote))
    }

    factory<RegflowTrackingHelper> {
        RegflowTrackingHelper(trackingService = get<TrackService>())
    }

    // Plain factory, so each get builds a separate view model.
    factory<RegflowViewModel> {
        RegflowViewModel(
            app = androidApplication(),
            interactor = get<RegflowInteractor>(),
            trackingHelper = get<RegflowTrackingHelper>()
        )
    }
}
