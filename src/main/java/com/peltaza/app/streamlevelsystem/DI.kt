package com.peltaza.app.streamlevelsystem

import android.app.Application
import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.streamlevelsystem.me.MeLevelStatisticBridge
import com.peltaza.app.streamlevelsystem.me.MeLevelStatisticViewModel
import com.peltaza.app.streamlevelsystem.me.data.MeLevelStatisticRepository
import com.peltaza.app.streamlevelsystem.me.remote.MeLevelStatisticApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Registers Koin definitions for the level statistics screen. The API is created from the Retrofit
 * instance qualified by BaseRetrofit. The repository combines that API with OwnerSettings. The
 * view model adds the Application, bridge and TrackService, all resolved from the graph.
 */
internal val streamLevelSystemModule = module {
    // As a factory, every lookup creates a fresh API proxy, so each repository gets its own.
    factory {
        get<Retrofit>(BaseRetrofit)
            .create(MeLevelStatisticApi::class.java)
    }
    factory {
        MeLevelStatisticRepository(
            get<MeLevelStatisticApi>(),
            get<OwnerSettings>()
        )
    }
    // Creating the view model fails unless MeLevelStatisticBridge and TrackService are registered
    // in the Koin graph.
    viewModel {
        val application = get<Application>()
        val bridge = get<MeLevelStatisticBridge>()
        val repository = get<MeLevelStatisticRepository>()
        val trackService = get<TrackService>()
        MeLevelStatisticViewModel(
            application,
            bridge,
            trackService,
            repository
        )
    }
}
