/*
 * Assembles a HandyBoostResultViewModel from the Android application and five dependencies
 * resolved in the calling scope. Its BoostAsSubRepository is a fresh instance, not the one held by
 * BoostAsSubContainerViewModel.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.boost.subscription.domain.BoostAsSubRepository
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultViewModel
import com.peltaza.app.center.data.CenterEventsRepository
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.ui.locale.LocaleHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HandyBoostResultViewModelFactory : Function2<Scope, ParametersHolder, HandyBoostResultViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): HandyBoostResultViewModel {
        // Each get() throws if its type has no definition in the started Koin graph, and
        // androidApplication() throws if no Android context was registered.
        return HandyBoostResultViewModel(
            application = scope.androidApplication(),
            preferencesHelper = scope.get<PreferencesHelper>(),
            repository = scope.get<BoostAsSubRepository>(),
            localeHelper = scope.get<LocaleHelper>(),
            userSympathyService = scope.get<UserSympathyService>(),
            centerEventsRepository = scope.get<CenterEventsRepository>(),
        )
    }
}
