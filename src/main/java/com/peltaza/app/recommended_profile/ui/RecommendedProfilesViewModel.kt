/*
 * Drives the recommended-profiles screen from the DAO's live list of unchecked profiles. Cards are
 * addressed by their position in the list's current value. Sending or skipping writes a new state
 * for that user. Because the list query keeps only UNCHECKED rows, that write alone removes the
 * card. One-shot UI events go out through eventEmitter.
 */
package com.peltaza.app.recommended_profile.ui

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.recommended_profile.RecommendedProfileBridge
import com.peltaza.app.recommended_profile.data.db.dao.RecommendedProfilesDao
import com.peltaza.app.recommended_profile.data.entity.RecommendedProfileEntity
import kotlinx.coroutines.launch

/**
 * The recommended profiles the messages tab's aggregation opened: one card per profile not yet
 * written to or skipped. Writing sends the text as the first message of a thread with that user;
 * both outcomes take the card off the list.
 */
class RecommendedProfilesViewModel(
    app: Application,
    val bridge: RecommendedProfileBridge,
    private val dao: RecommendedProfilesDao,
    trackService: TrackService,
) : BaseViewModel(app) {

    /**
     * Public so the screen can track its own events through the same service.
     */
    val analytics = RecommendedProfilesAnalytics(trackService)

    /**
     * The value stays null until Room's first query has run for an active observer, so sendMessage
     * and skipProfile do nothing before then.
     */
    val recommendedProfiles: LiveData<List<RecommendedProfileEntity>> = dao.getUncheckedProfiles()

    val eventEmitter = SingleLiveEvent<Event>()

    val navigationEmitter = SingleLiveEvent<NavigationDestination>()

    /**
     * Blank text sends nothing. A failed send keeps the card and reports the error.
     */
    fun sendMessage(position: Int, text: String) {
        // The profile is taken from the list at call time, so an out-of-range position or a list
        // not yet loaded sends nothing.
        val profile = recommendedProfiles.value?.getOrNull(position) ?: return
        if (text.isBlank()) return
        viewModelScope.launch {
            // The message context is fixed to this screen's page view.
            val result = bridge.sendMessage(profile.userId, text, "pageview_RecommendedProfiles")
            if (!result.isSuccess()) {
                // errorResponse() is called only after isSuccess() returned false.
                val error = result.errorResponse()
                showError(error)
                // Shows the server's detail message when there is one, otherwise the generic error
                // string.
                eventEmitter.postValue(Event.ShowError(error.error?.detailMessage ?: getString(R.string.general_error)))
                return@launch
            }
            // Marking the profile CHECKED removes its card through the live query. Tracking and
            // closing the keyboard follow only a successful send.
            dao.setUiState(profile.userId, RecommendedProfileEntity.UiState.CHECKED.name)
            analytics.trackEvent("click_RecommendedProfiles_send", profile.userId)
            eventEmitter.postValue(Event.CloseKeyboard)
        }
    }

    fun skipProfile(position: Int) {
        val profile = recommendedProfiles.value?.getOrNull(position) ?: return
        viewModelScope.launch {
            // Skipping makes no server call and has no failure path; the card drops off once the
            // row is updated.
            dao.setUiState(profile.userId, RecommendedProfileEntity.UiState.SKIPPED.name)
            analytics.trackEvent("click_RecommendedProfiles_skip", profile.userId)
        }
    }

    class RecommendedProfilesAnalytics(val trackService: TrackService) {
        fun trackEvent(name: String) {
            trackService.trackEvent(name).enqueue(TrackingRequestCallback)
        }

        fun trackEvent(name: String, userId: Long) {
            trackService.trackEvent(name, userId).enqueue(TrackingRequestCallback)
        }
    }

    sealed class Event {
        object OnFinishPaywall : Event()
        object ShowGooglePlayReview : Event()
        object CloseKeyboard : Event()
        class ShowError(val text: String) : Event()
    }

    sealed class NavigationDestination {
        class Paywall(val type: Int) : NavigationDestination()
        class MeetingRedirect(val type: Int) : NavigationDestination()
        class MessageComposition(val message: String) : NavigationDestination()
    }
}
