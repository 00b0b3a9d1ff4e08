/*
 * Builds a VideoCallFeatureToogle for Koin from PreferencesHelper and a UserSupportChecker, both
 * resolved from the scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.UserSupportChecker
import com.peltaza.app.videocall.VideoCallFeatureToogle
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VideoCallFeatureToggleDefinition: (Scope, ParametersHolder) -> VideoCallFeatureToogle {
	override fun invoke(scope: Scope, parameters: ParametersHolder): VideoCallFeatureToogle {
		// This sits in the middle of a chain: VideoCallInAppHelperDefinition needs this toggle,
		// and InAppNotificationCenterDefinition needs that helper.
		return VideoCallFeatureToogle(
			preferencesHelper = scope.get<PreferencesHelper>(),
			userSupportChecker = scope.get<UserSupportChecker>()
		)
	}
}
