/*
 * Builds a PreferencesHelper for Koin from androidContext(). Several other definitions here
 * resolve PreferencesHelper, so they depend on this one being registered.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PreferencesHelperDefinition: (Scope, ParametersHolder) -> PreferencesHelper {
	override fun invoke(scope: Scope, parameters: ParametersHolder): PreferencesHelper {
		return PreferencesHelper(
			context = scope.androidContext()
		)
	}
}
