/*
 * Constructs a MutualScreenViewModel for singleItemModule's factory definition, so each lookup
 * gets a fresh instance.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.icebreaker.data.IceBreakerRepository
import com.peltaza.app.mutuals.presentation.MutualScreenViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MutualScreenViewModelFactory : (Scope, ParametersHolder) -> MutualScreenViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): MutualScreenViewModel {
        // Takes the Application from androidApplication rather than a plain Context; Koin throws
        // here if it was started without an Android context.
        return MutualScreenViewModel(
            scope.androidApplication(),
            scope.get<IceBreakerRepository>(),
            scope.get<UserApi>()
        )
    }
}
