/*
 * Registers the three premium store presenter definitions as Koin factories, so each injection
 * gets a new presenter, and wraps them in premiumStoreModule.
 */
package com.peltaza.app.presentation.di.koin

import org.koin.core.module.Module
import org.koin.dsl.module

internal object PremiumStoreModuleDefinitions : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.factory(definition = PremiumStorePresenterDefinition)
        module.factory(definition = PremiumStoreOfferPresenterDefinition)
        module.factory(definition = PremiumStoreFeaturePresenterDefinition)
    }
}

val premiumStoreModule = module(moduleDeclaration = PremiumStoreModuleDefinitions)
