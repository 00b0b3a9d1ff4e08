/*
 * Creates a UxSurveyContainerViewModel from the Application plus the API and tracking services in
 * the requesting scope; singleItemModule registers it with factory, so each lookup returns a new
 * instance.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.fragments.uxsurveys.UxSurveyContainerViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UxSurveyContainerViewModelFactory : (Scope, ParametersHolder) -> UxSurveyContainerViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): UxSurveyContainerViewModel {
        return UxSurveyContainerViewModel(
            scope.androidApplication(),
            scope.get<ApiService>(),
            scope.get<TrackService>()
        )
    }
}
