/*
 * Builds a LiveStreamsFeatureToggle for Koin from PreferencesHelper and OwnerSettings, both
 * resolved from the calling scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.streams.LiveStreamsFeatureToggle
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LiveStreamsFeatureToggleDefinition: (Scope, ParametersHolder) -> LiveStreamsFeatureToggle {
	override fun invoke(scope: Scope, parameters: ParametersHolder): LiveStreamsFeatureToggle {
		// Takes the same two inputs as UserSupportCheckerDefinition, each resolved from the scope
		// at the moment this runs.
		return LiveStreamsFeatureToggle(
			preferencesHelper = scope.get<PreferencesHelper>(),
			ownerSettings = scope.get<OwnerSettings>()
		)
	}
}
