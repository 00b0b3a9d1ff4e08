/*
 * Ignores the scope and parameters and returns whatever
 * FlavorModuleContract.provideThirdPartyInitializer() gives. That contract decides which
 * ThirdSdkUtilsInitializer is used.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.presentation.di.flavor.FlavorModuleContract
import com.peltaza.app.presentation.ui.utils.sdk.ThirdSdkUtilsInitializer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ThirdPartyInitializerFactory: (Scope, ParametersHolder) -> ThirdSdkUtilsInitializer = { _, _ ->
    FlavorModuleContract.provideThirdPartyInitializer()
}
