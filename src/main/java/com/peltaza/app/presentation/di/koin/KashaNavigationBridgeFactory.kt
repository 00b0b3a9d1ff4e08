/*
 * Produces a new KashaNavigationBridgeImpl on each call and leaves both the scope and the
 * parameters holder unused.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.feature.kasha.KashaNavigationBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object KashaNavigationBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        KashaNavigationBridgeImpl()
}
