package com.peltaza.app.presentation.di.koin

import com.peltaza.app.globalsearch.presentation.map.facade.GoogleGlobalSearchMap
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для создания GoogleGlobalSearchMap.
 */
internal val GlobalSearchMapFactory: (Scope, ParametersHolder) -> GoogleGlobalSearchMap = { _, _ ->
    GoogleGlobalSearchMap()
}
