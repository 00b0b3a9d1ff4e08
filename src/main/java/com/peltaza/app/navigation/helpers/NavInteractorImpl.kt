/*
 * Implements MainNavigationInteractor by delegating every member to the wrapped
 * MainNavigationViewModel. Property getters read the view model again on each access, so values
 * are never cached here. Both background operations move work onto IO dispatchers.
 */
package com.peltaza.app.navigation.helpers

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.settings.delete.DeleteResponse
import com.peltaza.app.navigation.MainNavigationEvents
import com.peltaza.app.navigation.MainNavigationViewModel
import com.peltaza.app.navigation.PromoLoader
import com.peltaza.app.navigation.preRemoveAccount
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.remote.Verification
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NavInteractorImpl(val navigationViewModel: MainNavigationViewModel) : MainNavigationInteractor {
    /**
     * Funnel settings are read from preferences on every access, so two reads can differ if the
     * stored settings change in between.
     */
    override val funnelResponse: FunnelResponse
        get() = navigationViewModel.preferencesHelper.getFunnelSettings()
    override val trackService: TrackService
        get() = navigationViewModel.trackService
    override fun ownerUserVerification(): Verification? {
        return navigationViewModel.ownerUserEntity?.verification
    }

    override val notificationCenter: InAppNotificationCenter
        get() = navigationViewModel.notificationCenter

    /**
     * Returns true while the stored flag is false or absent, and false once it has been saved as
     * true.
     */
    override fun shouldShowSettingsAfterCancel(): Boolean {
        return !(navigationViewModel.videoCallFeature.preferencesHelper.sharedPreferences.getBoolean(
            "isVideoCallSettingsAfterCancelShowed", false))
    }
    override suspend fun preRemoveAccount(): Result<DeleteResponse> {
        // Switches to the IO dispatcher so the removal call does not run on the caller's thread,
        // then resumes with its Result.
        return withContext(IO) {
            navigationViewModel.preRemoveAccount()
        }
    }

    override fun needToPrefetch(prefetch: MainNavigationEvents.ShouldPrefetch) {
        // Only UniversalPromoToFetch triggers work; every other ShouldPrefetch case is ignored.
        when (prefetch) {
            is MainNavigationEvents.ShouldPrefetch.UniversalPromoToFetch -> {
                val promoId = prefetch.id
                // The launch is tied to viewModelScope, so loading is cancelled when the view
                // model is cleared, and it runs with the view model's SafetyIO context.
                navigationViewModel.viewModelScope.launch(navigationViewModel.SafetyIO) {
                    PromoLoader(navigationViewModel, promoId).loadAndShow()
                }
            }
            else -> {}
        }
    }
}
