/*
 * Builds VideoCallViewModel from the Android application plus the bridge, API and track helper
 * found in the same scope. androidApplication() fails if Koin was started without an Android
 * context, and a missing VideoCallBridge definition fails the lookup.
 */
package com.peltaza.app.videocall

import com.peltaza.app.videocall.data.VideoCallTrackHelper
import com.peltaza.app.videocall.data.VideoCallViewModel
import com.peltaza.app.videocall.remote.VideoCallApi
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VideoCallViewModelFactory : Function2<Scope, ParametersHolder, VideoCallViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VideoCallViewModel {
        return VideoCallViewModel(
            scope.androidApplication(),
            scope.get<VideoCallBridge>(),
            scope.get<VideoCallApi>(),
            scope.get<VideoCallTrackHelper>()
        )
    }
}
