/*
 * Supplies the CenterEventsViewModel definition that CenterEventsModuleDefinition registers
 * through viewModel. Koin calls invoke with the resolving scope and any parameters.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.center.CenterEventsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CenterEventsViewModelDefinition : Function2<Scope, ParametersHolder, CenterEventsViewModel> {
  override fun invoke(
    scope: Scope,
    it: ParametersHolder,
  ): CenterEventsViewModel {
    throw kotlin.NotImplementedError()
  }
}
