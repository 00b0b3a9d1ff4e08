/*
 * Supplies a GroupChatBridgeImpl to Koin, resolving its PreferencesHelper from the scope handed to
 * invoke.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.groupChat.GroupChatBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2 of Scope and ParametersHolder lets this object stand where Koin expects a
 * definition lambda.
 */
object GroupChatBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * PreferencesHelper is the bridge's only argument.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        GroupChatBridgeImpl(
            preferencesHelper = scope.get(PreferencesHelper::class, null, null),
        )
}
