/*
 * Builds a UserSupportChecker for Koin from PreferencesHelper and OwnerSettings, both resolved
 * from the calling scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.UserSupportChecker
import com.peltaza.app.owner.data.OwnerSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserSupportCheckerDefinition: (Scope, ParametersHolder) -> UserSupportChecker {
	override fun invoke(scope: Scope, parameters: ParametersHolder): UserSupportChecker {
		// VideoCallFeatureToggleDefinition resolves this type, so a UserSupportChecker must be
		// resolvable before a VideoCallFeatureToogle can be built.
		return UserSupportChecker(
			preferencesHelper = scope.get<PreferencesHelper>(),
			ownerSettings = scope.get<OwnerSettings>()
		)
	}
}
