/*
 * Builds a CompatQuizResultPresenter for Koin, taking its ProfileRepository from whichever scope
 * invokes the definition.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.compatibility.presentation.result.mvp.CompatQuizResultPresenter
import com.peltaza.app.profile.data.ProfileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompatQuizResultPresenterDefinition: (Scope, ParametersHolder) -> CompatQuizResultPresenter {
	override fun invoke(scope: Scope, parameters: ParametersHolder): CompatQuizResultPresenter {
		// Koin's get throws if no ProfileRepository is registered where this scope can see it.
		return CompatQuizResultPresenter(
			profileRepository = scope.get<ProfileRepository>()
		)
	}
}
