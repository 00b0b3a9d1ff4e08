/*
 * Constructs an EditPhotosBridgeApp with the PreferencesHelper resolved from the given Koin scope,
 * using no qualifier and no runtime parameters.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.editprofile.EditPhotosBridgeApp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each invoke builds a new instance; whether one is reused depends on how the definition is
 * registered.
 */
object EditPhotosBridgeFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, holder: ParametersHolder) =
        EditPhotosBridgeApp(
            preferencesHelper = scope.get(PreferencesHelper::class, null, null),
        )
}
