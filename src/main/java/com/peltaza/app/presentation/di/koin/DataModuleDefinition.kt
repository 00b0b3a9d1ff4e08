/*
 * Registers app-wide data dependencies on a Koin module: singleton CommonSettingsRepository and
 * OwnerRefresher, factory IceBreakerRepository and SplashPresenter, and a MainNavigationViewModel.
 * Each definition pulls its collaborators from the container with get, so every requested type
 * must be registered in some loaded module before first resolution, or Koin fails at that call.
 * SplashPresenter receives the shared CommonSettingsRepository instance. dataModule wraps the
 * object with module() so it can be loaded into Koin directly.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.CommonConfigurationApi
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.data.util.featureConsumeService.impl.CompatibilityChecksService
import com.peltaza.app.data.util.featureConsumeService.impl.MajorCrushService
import com.peltaza.app.data.util.featureConsumeService.impl.RollbackService
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.domain.user.OwnerRefresherImpl
import com.peltaza.app.dynamic.screens.remote.ScreenApi
import com.peltaza.app.experience.data.ExperienceRepository
import com.peltaza.app.finder.filters.data.FinderFilterRepository
import com.peltaza.app.icebreaker.data.IceBreakerRepository
import com.peltaza.app.feature.icebreakers.remote.IceBreakerService
import com.peltaza.app.kasha.domain.KashaChecker
import com.peltaza.app.navigation.MainNavigationViewModel
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.activities.splash.SplashPresenter
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.thirdpartysdk.SDKInitializer
import com.peltaza.app.ui.locale.LocaleHelper
import com.peltaza.app.videocall.VideoCallFeatureToogle
import com.peltaza.app.videocall.data.VideoCallTrackHelper
import com.peltaza.app.auth.AuthManager
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * As a Function1<Module, Unit> it fits the Module.() -> Unit receiver lambda that module() takes,
 * so it can be passed as moduleDeclaration.
 */
internal object DataModuleDefinition : Function1<Module, Unit> {
  override fun invoke(module: Module) {
    // Built lazily on the first get and then reused, so SplashPresenter and every other consumer
    // share one instance and whatever state it holds.
    module.single<CommonSettingsRepository> {
      // The configuration API is resolved before the preferences helper
      val configurationApi = get<CommonConfigurationApi>()
      CommonSettingsRepository(
        get<PreferencesHelper>(),
        configurationApi,
        get<UserSympathyService>(),
        get<MajorCrushService>(),
        get<CompatibilityChecksService>(),
        get<RollbackService>(),
        get<UnblurService>()
          )
    }

    // Registered under the OwnerRefresher type only, so callers must ask for the interface; a
    // get<OwnerRefresherImpl>() would not find this definition.
    module.single<OwnerRefresher> {
      OwnerRefresherImpl(
        get<OwnerUserRepository>()
          )
    }

    // factory gives a new IceBreakerRepository on every get, so nothing stored in one instance is
    // seen by another consumer.
    module.factory<IceBreakerRepository> {
      IceBreakerRepository(
        get<PreferencesHelper>(),
        get<IceBreakerService>()
          )
    }

    // Each time a new MainNavigationViewModel is created for an owner, all sixteen dependencies
    // below are fetched again from the container.
    module.viewModel<MainNavigationViewModel> {
      // Dependencies are resolved in this order, then passed in constructor order
      val preferencesHelper = get<PreferencesHelper>()
      val ownerSettings = get<OwnerSettings>()
      val ownerUserRepository = get<OwnerUserRepository>()
      val userApi = get<UserApi>()
      val screenApi = get<ScreenApi>()
      val userSympathyService = get<UserSympathyService>()
      val trackService = get<TrackService>()
      val videoCallFeatureToogle = get<VideoCallFeatureToogle>()
      val videoCallTrackHelper = get<VideoCallTrackHelper>()
      val inAppNotificationCenter = get<InAppNotificationCenter>()
      val majorCrushService = get<MajorCrushService>()
      val rollbackService = get<RollbackService>()
      val unblurService = get<UnblurService>()
      val compatibilityChecksService = get<CompatibilityChecksService>()
      val finderFilterRepository = get<FinderFilterRepository>()
      val experienceRepository = get<ExperienceRepository>()
      // Constructor order differs from fetch order: inAppNotificationCenter is fetched tenth but
      // passed second, and experienceRepository is fetched last but passed eighth. Any reordering
      // must keep each local at its constructor position.
      MainNavigationViewModel(
        preferencesHelper,
        inAppNotificationCenter,
        ownerSettings,
        ownerUserRepository,
        videoCallFeatureToogle,
        trackService,
        userApi,
        experienceRepository,
        screenApi,
        videoCallTrackHelper,
        userSympathyService,
        majorCrushService,
        rollbackService,
        unblurService,
        compatibilityChecksService,
        finderFilterRepository
          )
    }

    // A factory, so each request gets a fresh presenter. androidApplication() only works if the
    // Android context was supplied when Koin started, otherwise resolution fails here.
    module.factory<SplashPresenter> {
      SplashPresenter(
        get<TrackService>(),
        androidApplication(),
        get<PreferencesHelper>(),
        get<AuthManager>(),
        get<ApiService>(),
        get<LocaleHelper>(),
        get<KashaChecker>(),
        get<OwnerUserRepository>(),
        get<OwnerSettings>(),
        get<CommonSettingsRepository>(),
        get<SDKInitializer>()
          )
    }
  }
}

/**
 * Runs DataModuleDefinition as the module's declaration block, so loading dataModule registers the
 * five definitions above.
 */
val dataModule = module(moduleDeclaration = DataModuleDefinition)
