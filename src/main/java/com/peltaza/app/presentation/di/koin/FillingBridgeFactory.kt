/*
 * Builds a FillingBridgeImpl and passes it the OwnerRefresher resolved from the Koin scope as a
 * positional argument, so the constructor's first parameter must accept that type.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.filling.FillingBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FillingBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        FillingBridgeImpl(scope.get(OwnerRefresher::class, null, null))
}
