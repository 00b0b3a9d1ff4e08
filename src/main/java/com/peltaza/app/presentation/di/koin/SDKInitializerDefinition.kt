/*
 * Builds an SDKInitializer for Koin with the Application from androidApplication(). That call
 * fails if the context registered with Koin is not an Application.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.thirdpartysdk.SDKInitializer
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SDKInitializerDefinition: (Scope, ParametersHolder) -> SDKInitializer {
	override fun invoke(scope: Scope, parameters: ParametersHolder): SDKInitializer {
		return SDKInitializer(
			app = scope.androidApplication()
		)
	}
}
