/*
 * Builds the quiz edit presenter for Koin from the Android context plus the registered API and
 * tracking services, and ignores params.
 */
package com.peltaza.app.presentation.di.koin

import android.content.Context
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.compatibility.domain.CompatibilityQuizApiService
import com.peltaza.app.compatibility.presentation.edit.mvp.CompatQuizEditPresenter
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object QuizEditPresenterDefinition : Function2<Scope, ParametersHolder, CompatQuizEditPresenter> {
  override fun invoke(scope: Scope, params: ParametersHolder): CompatQuizEditPresenter {
    // This throws if Koin was started without an Android context.
    val context: Context = scope.androidContext()
    // Resolved through QuizApiServiceDefinition, so each presenter gets its own Retrofit proxy.
    val apiService: CompatibilityQuizApiService = scope.get()
    val trackService: TrackService = scope.get()
    return CompatQuizEditPresenter(context, apiService, trackService)}
}
