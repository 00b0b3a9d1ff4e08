/*
 * Supplies the CenterTabViewModel definition that CenterEventsModuleDefinition registers through
 * viewModel. Koin calls invoke with the resolving scope and the caller's parameters.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.ui.fragments.center.CenterTabViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CenterTabViewModelDefinition : Function2<Scope, ParametersHolder, CenterTabViewModel> {
  override fun invoke(
    scope: Scope,
    it: ParametersHolder,
  ): CenterTabViewModel {
    throw kotlin.NotImplementedError()
  }
}
