/*
 * Builds a VideoCallInAppHelper for Koin from the video call toggle and a VideoCallTrackHelper
 * resolved from the scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.videocall.VideoCallFeatureToogle
import com.peltaza.app.videocall.VideoCallInAppHelper
import com.peltaza.app.videocall.data.VideoCallTrackHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VideoCallInAppHelperDefinition: (Scope, ParametersHolder) -> VideoCallInAppHelper {
	override fun invoke(scope: Scope, parameters: ParametersHolder): VideoCallInAppHelper {
		// Resolving the toggle also pulls in UserSupportChecker and PreferencesHelper, so if any
		// of these is missing from Koin this call fails.
		return VideoCallInAppHelper(
			videoCallFeature = scope.get<VideoCallFeatureToogle>(),
			trackHelper = scope.get<VideoCallTrackHelper>()
		)
	}
}
