/*
 * Registers the incoming-likes repository as a factory, new per request, and the view model
 * through Koin's viewModel DSL, so it follows the Android ViewModel lifecycle.
 */
package com.peltaza.app.presentation.di.koin

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

internal object IncomingLikesModule: (Module) -> Unit {
    override fun invoke(module: Module) {
        module.apply {
            factory(definition = IncomingLikesRepositoryFactory)
            viewModel(definition = IncomingLikesViewModelFactory)
        }
    }
}

val incomingLikesModule = module(moduleDeclaration = IncomingLikesModule)
