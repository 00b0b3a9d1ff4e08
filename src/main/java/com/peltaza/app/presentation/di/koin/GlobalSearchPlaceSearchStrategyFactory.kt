package com.peltaza.app.presentation.di.koin

import com.peltaza.app.globalsearch.presentation.map.search.strategy.GoogleGlobalSearchPlaceSearchStrategy
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для создания Google-стратегии поиска мест глобального поиска.
 */
val GlobalSearchPlaceSearchStrategyFactory: (Scope, ParametersHolder) -> GoogleGlobalSearchPlaceSearchStrategy = { scope, _ ->
    GoogleGlobalSearchPlaceSearchStrategy(scope.androidContext())
}
