/*
 * Assembles GuaranteedLikesViewModel from the Android Application and five services pulled from
 * the Koin scope, one get() per constructor argument. Named arguments tie each dependency to its
 * parameter whatever the declaration order.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.finder.guaranteedlikes.GuaranteedLikesViewModel
import com.peltaza.app.finder.guaranteedlikes.data.GuaranteedLikesRepository
import com.peltaza.app.ui.locale.LocaleHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Every scope.get must find a loaded definition, such as the repository from
 * guaranteedLikesModule. If one is missing, creating the view model fails when it is requested.
 */
val GuaranteedLikesViewModelFactory: (Scope, ParametersHolder) -> GuaranteedLikesViewModel = { scope, params ->
    GuaranteedLikesViewModel(
        application = scope.androidApplication(),
        repository = scope.get<GuaranteedLikesRepository>(),
        userSympathyService = scope.get<UserSympathyService>(),
        preferencesHelper = scope.get<PreferencesHelper>(),
        localeHelper = scope.get<LocaleHelper>(),
        unblurService = scope.get<UnblurService>()
    )
}
