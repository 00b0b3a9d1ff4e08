/*
 * Handles a join tap by logging an analytics event, setting the view model's joined flag, raising
 * the member count at once, and then calling joinCommunity on an IO coroutine.
 */
package com.peltaza.app.community.ui.screens

import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.community.ui.CommunityViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommunityJoinClick(private val viewModel: CommunityViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.analytics.trackService.trackEvent(
            "click_community_join",
            mapOf("id" to viewModel.communityId).toJson()
        ).enqueue(TrackingRequestCallback)

        // Taps while already joined are still logged but stop here, so the count rises only once.
        if (viewModel.joinedStateFlow.value == true) return
        viewModel.joinedStateFlow.value = true
        viewModel.joinsCountFlow.value += 1

        viewModel.viewModelScope.launch(Dispatchers.IO) {
            (viewModel)::joinCommunity.invoke()
        }
    }

}
