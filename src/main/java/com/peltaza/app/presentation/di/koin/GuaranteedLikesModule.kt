/*
 * Registers the guaranteed-likes repository as a factory and the view model through Koin's
 * viewModel DSL. The view model factory resolves that same repository.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.finder.guaranteedlikes.GuaranteedLikesViewModel
import com.peltaza.app.finder.guaranteedlikes.data.GuaranteedLikesRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val guaranteedLikesModule = module {
    factory<GuaranteedLikesRepository>(definition = GuaranteedLikesRepositoryFactory)
    viewModel<GuaranteedLikesViewModel>(definition = GuaranteedLikesViewModelFactory)
}
