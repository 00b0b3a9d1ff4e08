/*
 * Supplies the CenterEventsService definition that CenterEventsModuleDefinition registers as a
 * singleton. Koin calls invoke with the resolving scope and any parameters.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.center.data.CenterEventsService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CenterEventsServiceDefinition : Function2<Scope, ParametersHolder, CenterEventsService> {
  override fun invoke(
    scope: Scope,
    it: ParametersHolder,
  ): CenterEventsService {
    throw kotlin.NotImplementedError()
  }
}
