/*
 * Constructs a DialogBridgeImpl for Koin by taking the application context and six helpers,
 * settings and repositories from the resolving scope. Because it is a Function2 of Scope and
 * ParametersHolder returning Any, it fits wherever Koin expects a definition.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.counters.CountersRepository
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.fastanswer.DialogBridgeImpl
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.ui.locale.LocaleHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DialogBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each call builds a new instance and ignores params. androidApplication() and get throw if
     * the context or any listed type has no registration in Koin.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any = DialogBridgeImpl(
        context = scope.androidApplication(),
        preferencesHelper = scope.get<PreferencesHelper>(),
        ownerSettings = scope.get<OwnerSettings>(),
        countersRepository = scope.get<CountersRepository>(),
        userSympathyService = scope.get<UserSympathyService>(),
        ownerRepository = scope.get<OwnerUserRepository>(),
        localeHelper = scope.get<LocaleHelper>(),
    )
}
