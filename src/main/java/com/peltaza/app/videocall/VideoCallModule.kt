/*
 * Registers the feature's Koin definitions. The track helper and the API are factories, so each
 * lookup builds a new instance. The settings repository is a single instance, and the view model
 * uses Koin's view-model scope. VideoCallBridge, TrackService and Retrofit are looked up by these
 * definitions but not declared here.
 */
package com.peltaza.app.videocall

import com.peltaza.app.videocall.data.VideoCallTrackHelper
import com.peltaza.app.videocall.data.VideoCallViewModel
import com.peltaza.app.videocall.remote.VideoCallApi
import com.peltaza.app.videocall.settings.VideoCallSettingsRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object VideoCallModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.factory<VideoCallTrackHelper>(definition = VideoCallTrackHelperFactory)
        module.factory<VideoCallApi>(definition = VideoCallApiFactory)
        module.single<VideoCallSettingsRepository>(definition = VideoCallSettingsRepositoryFactory)
        module.viewModel<VideoCallViewModel>(definition = VideoCallViewModelFactory)
    }
}
