/*
 * Fills the onboarding Koin module with three definitions, each built by its creator object: the
 * view model, a single shared OnboardingApi, and an OnboardingRepository created anew on each
 * request. onboardingModule wraps this declaration.
 */
package com.peltaza.app.onboarding

import com.peltaza.app.onboarding.data.OnboardingRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

internal object OnboardingModuleInit: Function1<Module, Unit> {
    override fun invoke(module: Module) {
            module.viewModel(definition = OnboardingViewModelCreator)
            with(module) { single(definition = OnboardingApiCreator) }
            module.factory<OnboardingRepository>(definition = OnboardingRepositoryCreator)
    }
}

val onboardingModule = module(moduleDeclaration = OnboardingModuleInit)
