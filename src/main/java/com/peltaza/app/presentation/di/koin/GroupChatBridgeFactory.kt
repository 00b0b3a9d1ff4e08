package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.groupChat.GroupChatBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GroupChatBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * PreferencesHelper goes to the appPreferencesHelper parameter; the name differs, the type
     * does not.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        GroupChatBridgeImpl(
            appPreferencesHelper = scope.get(PreferencesHelper::class, null, null),
        )
}
