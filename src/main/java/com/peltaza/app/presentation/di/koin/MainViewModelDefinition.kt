/*
 * Builds a MainViewModel for Koin. TrackService, PreferencesHelper and LocationInteractor are
 * resolved once into locals, and those same instances go to both a freshly built
 * MainTrackingService and the view model. Every other dependency is resolved inline in the
 * constructor call. Each invocation therefore creates one new MainTrackingService and hands it to
 * that view model only.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.counters.CountersRepository
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.service.MainTrackingService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.domain.LocationInteractor
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.main.MainViewModel
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainViewModelDefinition: (Scope, ParametersHolder) -> MainViewModel {
	override fun invoke(scope: Scope, parameters: ParametersHolder): MainViewModel {
		// These three are held in locals because both MainTrackingService and MainViewModel take
		// them, so both receive the identical objects even if Koin would return a new one on each
		// get.
		val trackService = scope.get<TrackService>()
		val preferencesHelper = scope.get<PreferencesHelper>()
		val locationInteractor = scope.get<LocationInteractor>()
		// Built here rather than taken from Koin, so each MainViewModel gets its own tracking
		// service. The Application is what gets passed as context.
		val mainTrackService = MainTrackingService(
			context = scope.androidApplication(),
			trackService = trackService,
			preferencesHelper = preferencesHelper,
			locationInteractor = locationInteractor
		)

		// CountersRepository is passed as countersInteractor and CommonSettingsRepository as
		// funnelRefresher; the parameter names do not match the resolved types.
		return MainViewModel(
			application = scope.androidApplication(),
			countersInteractor = scope.get<CountersRepository>(),
			apiService = scope.get<ApiService>(),
			ownerRefresher = scope.get<OwnerRefresher>(),
			ownerUserRepository = scope.get<OwnerUserRepository>(),
			ownerSettings = scope.get<OwnerSettings>(),
			trackService = trackService,
			preferencesHelper = preferencesHelper,
			locationInteractor = locationInteractor,
			funnelRefresher = scope.get<CommonSettingsRepository>(),
			userSympathyService = scope.get<UserSympathyService>(),
			mainTrackingService = mainTrackService
		)
	}
}
