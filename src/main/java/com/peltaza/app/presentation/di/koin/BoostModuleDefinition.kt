/*
 * Declares the boost feature's Koin bindings by registering each factory object on a Module, and
 * boostModule holds the result. Every binding is a factory, so each get() builds a new object.
 * Dependencies between bindings are resolved only at that moment, so the order of declarations
 * here does not matter.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.boost.domain.BoostAnalytics
import com.peltaza.app.boost.domain.BoostRepository
import com.peltaza.app.boost.domain.BoostService
import com.peltaza.app.boost.subscription.domain.BoostAsSubRepository
import com.peltaza.app.boost.subscription.domain.BoostAsSubscriptionApiService
import com.peltaza.app.boost.subscription.domain.HandyBoostAnalytics
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultViewModel
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object BoostModuleDefinition : Function1<Module, Unit> {
    override fun invoke(
        module: Module,
    ): Unit {
        module.apply {
            factory<BoostService>(
                definition = BoostServiceFactory,
            )
            factory<BoostRepository>(
                definition = BoostRepositoryFactory,
            )
            factory<BoostAnalytics>(
                definition = BoostAnalyticsFactory,
            )
            factory<BoostAsSubscriptionApiService>(
                definition = BoostAsSubscriptionApiServiceFactory,
            )
            // Registered under the interface type even though the factory returns
            // BoostAsSubRepositoryImpl, so get<BoostAsSubRepository>() finds it.
            factory<BoostAsSubRepository>(
                definition = BoostAsSubRepositoryFactory,
            )
            factory<HandyBoostAnalytics>(
                definition = HandyBoostAnalyticsFactory,
            )
            factory<BoostAsSubContainerViewModel>(
                definition = BoostAsSubContainerViewModelFactory,
            )
            factory<HandyBoostResultViewModel>(
                definition = HandyBoostResultViewModelFactory,
            )
        }
    }
}

/**
 * module() runs BoostModuleDefinition at once on a fresh Module, so the bindings exist as soon as
 * this property is initialized.
 */
val boostModule = module(moduleDeclaration = BoostModuleDefinition)
