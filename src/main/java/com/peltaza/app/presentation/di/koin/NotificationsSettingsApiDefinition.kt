/*
 * Supplies NotificationsSettingsApi to Koin from the Retrofit held under the BaseRetrofit
 * qualifier, so its calls go through that Retrofit's base URL, client and converters. The
 * parameters are ignored.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.BaseRetrofit
import com.peltaza.app.settings.notifications.data.api.NotificationsSettingsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object NotificationsSettingsApiDefinition : Function2<Scope, ParametersHolder, NotificationsSettingsApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): NotificationsSettingsApi {
        return scope.get<Retrofit>(BaseRetrofit).create(NotificationsSettingsApi::class.java)
    }
}
