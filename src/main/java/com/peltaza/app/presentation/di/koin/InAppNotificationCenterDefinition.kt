/*
 * Builds an InAppNotificationCenter for Koin from the Application context and three dependencies
 * resolved from the calling scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.videocall.VideoCallInAppHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InAppNotificationCenterDefinition: (Scope, ParametersHolder) -> InAppNotificationCenter {
	override fun invoke(scope: Scope, parameters: ParametersHolder): InAppNotificationCenter {
		// The context is the Application, not an Activity, so it outlives any single screen.
		// VideoCallInAppHelper comes from its own definition, which in turn needs a
		// VideoCallFeatureToogle.
		return InAppNotificationCenter(
			context = scope.androidApplication(),
			preferencesHelper = scope.get<PreferencesHelper>(),
			trackService = scope.get<TrackService>(),
			videoCallInAppHelper = scope.get<VideoCallInAppHelper>()
		)
	}
}
