/*
 * Supplies the CenterEventsRepository definition that CenterEventsModuleDefinition registers as a
 * singleton. Koin calls invoke with the resolving scope and any parameters.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.center.data.CenterEventsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CenterEventsRepositoryDefinition : Function2<Scope, ParametersHolder, CenterEventsRepository> {
  override fun invoke(
    scope: Scope,
    it: ParametersHolder,
  ): CenterEventsRepository {
    throw kotlin.NotImplementedError()
  }
}
