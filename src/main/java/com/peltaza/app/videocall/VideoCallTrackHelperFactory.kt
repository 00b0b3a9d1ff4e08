/*
 * Builds a VideoCallTrackHelper around the TrackService from Koin. It is registered as a factory,
 * so each injection gets a new helper.
 */
package com.peltaza.app.videocall

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.videocall.data.VideoCallTrackHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VideoCallTrackHelperFactory : (Scope, ParametersHolder) -> VideoCallTrackHelper {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VideoCallTrackHelper {
        return VideoCallTrackHelper(scope.get<TrackService>())
    }
}
