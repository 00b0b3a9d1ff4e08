package com.peltaza.app.presentation.di.koin

import com.peltaza.app.google.update.InAppUpdateHelperImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для создания InAppUpdateHelperImpl.
 */
val InAppUpdateHelperFactory: (Scope, ParametersHolder) -> InAppUpdateHelperImpl = { _, _ ->
    InAppUpdateHelperImpl()
}
