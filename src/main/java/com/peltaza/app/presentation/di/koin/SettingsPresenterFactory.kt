/*
 * Assembles the settings screen presenter by pulling eight collaborators from the Koin scope at
 * call time, including the SettingsInteractor that SettingsInteractorFactory can build. Because it
 * is a (Scope, ParametersHolder) function object, it can be handed to a Koin definition directly.
 * The injection parameters are not read.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.domain.SettingsInteractor
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsPresenter
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.videocall.VideoCallFeatureToogle
import com.peltaza.app.videocall.settings.VideoCallSettingsRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SettingsPresenterFactory : (Scope, ParametersHolder) -> SettingsPresenter {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): SettingsPresenter {
        return SettingsPresenter(
            mContext = scope.androidApplication(),
            mInteractor = scope.get<SettingsInteractor>(),
            repositoryVideoCall = scope.get<VideoCallSettingsRepository>(),
            trackService = scope.get<TrackService>(),
            mPreferencesHelper = scope.get<PreferencesHelper>(),
            notificationCenter = scope.get<InAppNotificationCenter>(),
            videoCallFeatureToogle = scope.get<VideoCallFeatureToogle>(),
            ownerSettings = scope.get<OwnerSettings>()
        )
    }
}
