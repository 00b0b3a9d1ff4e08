/*
 * Creates a ProfileInterestsBridgeImpl from an InAppNotificationCenter and an OwnerUserRepository,
 * resolved in that order from the Koin scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.ProfileInterestsBridgeImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProfileInterestsBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Both lookups pass null for the qualifier and the parameters, so only the default definition
     * of each type is used.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        ProfileInterestsBridgeImpl(
            inAppNotificationCenter = scope.get(InAppNotificationCenter::class, null, null),
            ownerUserRepository = scope.get(OwnerUserRepository::class, null, null),
        )
}
