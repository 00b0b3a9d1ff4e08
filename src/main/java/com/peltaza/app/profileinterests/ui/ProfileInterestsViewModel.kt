/*
 * Loads a profile's interest sections, publishes them with the selection limit, and keeps a
 * per-section map of already selected item ids. The count checks, the tracking payload and the
 * final submission all read that shared map, so loadProfileInterests has to run first for counts
 * to match the server state. UI outcomes go out as ProfileInterestsUiState values on the live
 * data, and both a failed load and any finished submit end in Close.
 */
package com.peltaza.app.profileinterests.ui

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.profileinterests.ProfileInterestsBridge
import com.peltaza.app.profileinterests.entity.InterestEntity
import com.peltaza.app.profileinterests.remote.ProfileInterestsRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class ProfileInterestsViewModel(
    app: Application,
    val repository: ProfileInterestsRepository,
    val bridge: ProfileInterestsBridge,
    val trackService: TrackService
) : BaseViewModel(app) {

    val profileInterestsUiLiveData = MutableLiveData<ProfileInterestsUiState>()
    val profileInterestsStateFlow = MutableStateFlow<List<InterestEntity?>?>(null)
    val maxInterestStateFlow = MutableStateFlow(0)
    /**
     * Keyed by section key, and loading adds an entry only for sections with at least one selected
     * item, so a missing key counts as zero.
     */
    val selectedInterest = mutableMapOf<String, MutableList<Long>>()

    fun loadProfileInterests() {
        viewModelScope.launch {
            val data = repository.getFullProfileInterests().getOrNull()
            if (data != null) {
                // The limit is emitted before the list, so it is already set when the list
                // arrives.
                maxInterestStateFlow.emit(repository.maxInterestsCount)
                data.filterIsInstance<InterestEntity.InterestSection>().forEach { section ->
                    val selectedItems = section.items.filter { it.selected }.map { it.id }
                    if (selectedItems.isNotEmpty()) selectedInterest.put(
                        section.sectionKey,
                        selectedItems.toMutableList()
                    )
                }
                profileInterestsStateFlow.emit(data)
            } else {
                AnalyticsLogger.log("Failed on load full profile interests. Reason: is empty")
                // A failed or null load closes the screen instead of showing an empty list.
                profileInterestsUiLiveData.postValue(ProfileInterestsUiState.Close)
            }
        }
    }

    fun onSelectedUpdate(sectionKey: String) {
        val selectedLocalSize = selectedInterest[sectionKey]?.size ?: 0
        profileInterestsUiLiveData.postValue(ProfileInterestsUiState.OnUpdateSelectedCount(sectionKey, selectedLocalSize))
    }

    fun checkOnMaxCount(): Boolean {
        // This is an equality test: with a limit of 5, five selections return true and post
        // OnMaxSelected, but six would return false, so callers have to stop adding at the limit.
        return if (getSelectedSize() == repository.maxInterestsCount) {
            viewModelScope.launch {
                profileInterestsUiLiveData.postValue(ProfileInterestsUiState.OnMaxSelected(repository.maxInterestsCount))
            }
            true
        } else {
            false
        }
    }

    fun checkOnMinCount() {
        viewModelScope.launch {
            // Posts true when any section holds an item, for example one selection gives true and
            // an empty map gives false.
            profileInterestsUiLiveData.postValue(ProfileInterestsUiState.OnMinSelected(getSelectedSize() > 0))
        }
    }

    fun getSelectedSize(): Int {
        // Sums across sections, so {a: [1, 2], b: [3]} gives 3.
        return selectedInterest.values.sumOf { it.size }
    }

    fun sendInterests(pageView: String) {
        viewModelScope.launch {
            // The continue event is tracked before sending, whatever the outcome.
            onTrackingInterests("click_${pageView}_continue")
            val error = runCatching {
                repository.apiService.sendProfileInterests(selectedInterest.toJson())
            }.exceptionOrNull()
            // The owner refresh outlives this screen, so it runs outside the view model scope
            if (error == null) GlobalScope.launch(IO) { bridge.updateOwner() }
            // Failures are only logged, and the screen closes on both paths.
            if (error != null) AnalyticsLogger.logException(error)
            profileInterestsUiLiveData.postValue(ProfileInterestsUiState.Close)
        }
    }

    fun onTrackingInterests(trackEvent: String) {
        viewModelScope.launch(IO) {
            val payloadJson = mutableMapOf(
                "selected" to getSelectedSize().toString()
            ).toJson()
            // Fire-and-forget: the result goes to the shared callback and nothing here waits for
            // it.
            trackService.trackEvent(trackEvent, payloadJson).enqueue(TrackingRequestCallback)
        }
    }
}
