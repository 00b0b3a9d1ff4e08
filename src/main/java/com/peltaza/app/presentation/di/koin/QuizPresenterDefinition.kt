/*
 * Builds the quiz presenter for Koin from the Android context and seven services resolved by type
 * without a qualifier, and ignores params. If any of those types has no definition in a loaded
 * module, scope.get throws and no presenter is made.
 */
package com.peltaza.app.presentation.di.koin

import android.content.Context
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.compatibility.domain.CompatibilityQuizApiService
import com.peltaza.app.compatibility.presentation.quiz.mvp.CompatQuizPresenter
import com.peltaza.app.data.util.featureConsumeService.impl.CompatibilityChecksService
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.promo.PromoFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object QuizPresenterDefinition : Function2<Scope, ParametersHolder, CompatQuizPresenter> {
  override fun invoke(scope: Scope, params: ParametersHolder): CompatQuizPresenter {
    val context: Context = scope.androidContext()
    // Comes from QuizApiServiceDefinition, which is registered as a factory, so this presenter
    // gets its own proxy.
    val apiService: CompatibilityQuizApiService = scope.get()
    val checksService: CompatibilityChecksService = scope.get()
    val trackService: TrackService = scope.get()
    val promoFactory: PromoFactory = scope.get()
    val profileRepository: ProfileRepository = scope.get()
    val notificationCenter: InAppNotificationCenter = scope.get()
    val ownerSettings: OwnerSettings = scope.get()
    // Arguments follow the constructor's order, not the order they were fetched in, so
    // profileRepository goes second.
    return CompatQuizPresenter(context, profileRepository, apiService, checksService, trackService, promoFactory, notificationCenter, ownerSettings)}
}
