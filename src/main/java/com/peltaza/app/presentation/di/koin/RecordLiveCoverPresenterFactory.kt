/*
 * Builds a RecordLiveCoverPresenter from the Android context plus the preferences, tracking and
 * API services found in the requesting Koin scope; as a factory in singleItemModule it yields a
 * new presenter per lookup.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.fragments.stories.record.RecordLiveCoverPresenter
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RecordLiveCoverPresenterFactory : (Scope, ParametersHolder) -> RecordLiveCoverPresenter {
    override fun invoke(scope: Scope, params: ParametersHolder): RecordLiveCoverPresenter {
        return RecordLiveCoverPresenter(
            scope.androidContext(),
            scope.get<PreferencesHelper>(),
            scope.get<TrackService>(),
            scope.get<ApiService>()
        )
    }
}
