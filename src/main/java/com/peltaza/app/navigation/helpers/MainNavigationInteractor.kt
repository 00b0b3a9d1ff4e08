/*
 * Declares what the main navigation screen needs from its host: funnel settings, tracking, in-app
 * notifications, the owner's verification, an account pre-removal request and promo prefetching.
 */
package com.peltaza.app.navigation.helpers

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.settings.delete.DeleteResponse
import com.peltaza.app.navigation.MainNavigationEvents
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.remote.Verification

interface MainNavigationInteractor {
    val funnelResponse: FunnelResponse
    val trackService: TrackService
    val notificationCenter: InAppNotificationCenter

    fun ownerUserVerification(): Verification?

    fun shouldShowSettingsAfterCancel(): Boolean

    /**
     * Suspends until the pre-removal request returns a Result of DeleteResponse, so callers must
     * be in a coroutine.
     */
    suspend fun preRemoveAccount(): Result<DeleteResponse>

    fun needToPrefetch(prefetch: MainNavigationEvents.ShouldPrefetch)
}
