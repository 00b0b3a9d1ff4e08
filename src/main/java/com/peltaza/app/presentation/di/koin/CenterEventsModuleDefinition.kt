/*
 * Registers the center events service and repository as Koin singletons, built once on first
 * request and then shared, and the two center view models as view-model definitions, on whatever
 * module is passed in. Each one is built by its matching definition object.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.center.CenterEventsViewModel
import com.peltaza.app.center.data.CenterEventsRepository
import com.peltaza.app.center.data.CenterEventsService
import com.peltaza.app.presentation.ui.fragments.center.CenterTabViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object CenterEventsModuleDefinition : Function1<Module, Unit> {
  override fun invoke(module: Module) {
    module.single<CenterEventsService>(definition = CenterEventsServiceDefinition)

    module.single<CenterEventsRepository>(definition = CenterEventsRepositoryDefinition)

    module.viewModel<CenterTabViewModel>(definition = CenterTabViewModelDefinition)

    module.viewModel<CenterEventsViewModel>(definition = CenterEventsViewModelDefinition)
  }
}
