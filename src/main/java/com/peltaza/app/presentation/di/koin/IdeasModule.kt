/*
 * Registers the three ideas definitions as Koin factories, so each request gets a new instance;
 * ideasModule wraps this declaration as a Koin module.
 */
package com.peltaza.app.presentation.di.koin

import org.koin.core.module.Module
import org.koin.dsl.module

internal object IdeasModule: (Module) -> Unit {
    override fun invoke(module: Module) {
        module.apply {
            factory(definition = IdeasTabsPresenterFactory)
            factory(definition = IdeasInteractorFactory)
            factory(definition = IdeasPresenterFactory)
        }
    }
}

val ideasModule = module(moduleDeclaration = IdeasModule)
