/*
 * Creates a BoostAsSubContainerViewModel from the Android application and two repositories
 * resolved in the calling scope.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.boost.subscription.domain.BoostAsSubRepository
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerViewModel
import com.peltaza.app.owner.data.OwnerUserRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BoostAsSubContainerViewModelFactory : Function2<Scope, ParametersHolder, BoostAsSubContainerViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): BoostAsSubContainerViewModel {
        // androidApplication() throws unless Koin was started with an Android context, and each
        // get() throws when its type has no definition in the graph.
        return BoostAsSubContainerViewModel(
            application = scope.androidApplication(),
            repository = scope.get<BoostAsSubRepository>(),
            ownerUserRepository = scope.get<OwnerUserRepository>(),
        )
    }
}
