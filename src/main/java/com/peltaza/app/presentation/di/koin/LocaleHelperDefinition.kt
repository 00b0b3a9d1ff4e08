/*
 * Builds a LocaleHelper for Koin around the context registered through androidContext().
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.ui.locale.LocaleHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocaleHelperDefinition: (Scope, ParametersHolder) -> LocaleHelper {
	override fun invoke(scope: Scope, parameters: ParametersHolder): LocaleHelper {
		// androidContext() fails if Koin was started without an Android context.
		return LocaleHelper(
			context = scope.androidContext()
		)
	}
}
