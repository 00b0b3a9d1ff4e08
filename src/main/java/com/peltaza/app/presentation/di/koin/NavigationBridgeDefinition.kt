/*
 * Builds a NavigationBridgeApp for Koin; its constructor takes no arguments, so nothing is
 * resolved from the scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.navigation.NavigationBridgeApp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NavigationBridgeDefinition: (Scope, ParametersHolder) -> NavigationBridgeApp {
	override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationBridgeApp {
		return NavigationBridgeApp()
	}
}
