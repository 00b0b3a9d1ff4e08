/*
 * Creates a ProfileAnswerBridgeImpl and hands it the OwnerUserRepository resolved from the Koin
 * scope as its only positional constructor argument.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.profile.ProfileAnswerBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProfileAnswerBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        ProfileAnswerBridgeImpl(
            scope.get(OwnerUserRepository::class, null, null),
        )
}
