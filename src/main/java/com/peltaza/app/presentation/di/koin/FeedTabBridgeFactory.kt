/*
 * Returns a new FeedTabBridgeImpl on every invoke, taking nothing from the Koin scope or the
 * parameters holder.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.feed.FeedTabBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FeedTabBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, holder: ParametersHolder): Any =
        FeedTabBridgeImpl()
}
