package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.navigation.deeplink.NavigationBridge
import com.peltaza.app.compatibility.presentation.result.mvp.CompatQuizResultPresenter
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.UserSupportChecker
import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import com.peltaza.app.main.MainViewModel
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.thirdpartysdk.SDKInitializer
import com.peltaza.app.ui.locale.LocaleHelper
import com.peltaza.app.videocall.VideoCallFeatureToogle
import com.peltaza.app.videocall.VideoCallInAppHelper
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object Koin {
	/**
	 * Lookups happen only when a definition is resolved, so the order of lines does not matter. A
	 * type no loaded module provides fails at that call. A single is one lazily built instance per
	 * container, a factory is new on every lookup, and a viewModel is kept by its
	 * ViewModelStoreOwner.
	 */
	val appModule = module {
		single<LocaleHelper>(definition = LocaleHelperDefinition)
		single<PreferencesHelper>(definition = PreferencesHelperDefinition)
		single<UserSupportChecker>(definition = UserSupportCheckerDefinition)
		factory<VideoCallFeatureToogle>(definition = VideoCallFeatureToggleDefinition)
		factory<StreamFeatureToggle>(definition = LiveStreamsFeatureToggleDefinition)
		single<InAppNotificationCenter>(definition = InAppNotificationCenterDefinition)
		single<VideoCallInAppHelper>(definition = VideoCallInAppHelperDefinition)
		viewModel<MainViewModel>(definition = MainViewModelDefinition)
		factory<CompatQuizResultPresenter>(definition = CompatQuizResultPresenterDefinition)
		single<NavigationBridge>(definition = NavigationBridgeDefinition)
		single<SDKInitializer>(definition = SDKInitializerDefinition)
	}
}
