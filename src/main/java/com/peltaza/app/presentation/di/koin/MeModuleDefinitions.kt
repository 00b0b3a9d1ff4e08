/*
 * Registers the three Me-screen definitions as Koin factories, so each request builds a new
 * instance, and wraps them in meModule.
 */
package com.peltaza.app.presentation.di.koin

import org.koin.core.module.Module
import org.koin.dsl.module

internal object MeModuleDefinitions : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.factory(definition = MeItemsFactoryDefinition)
        module.factory(definition = MeViewModelDefinition)
        module.factory(definition = MeGiftsViewModelDefinition)
    }
}

val meModule = module(moduleDeclaration = MeModuleDefinitions)
