/*
 * Assembles an ExperienceBridgeImpl from five dependencies looked up in the Koin scope handed to
 * invoke. Kotlin evaluates the named arguments in written order, so PreferencesHelper resolves
 * first and RegflowBrdige last; if any type has no definition, Koin throws and no bridge is built.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.experience.ExperienceBridgeImpl
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.regflow.constructor.RegflowBrdige
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ExperienceBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * A null qualifier and null parameters select each type's default definition.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        ExperienceBridgeImpl(
            preferencesHelper = scope.get(PreferencesHelper::class, null, null),
            inAppNotificationCenter = scope.get(InAppNotificationCenter::class, null, null),
            ownerRefresher = scope.get(OwnerRefresher::class, null, null),
            ownerUserRepository = scope.get(OwnerUserRepository::class, null, null),
            regFlowBridge = scope.get(RegflowBrdige::class, null, null),
        )
}
