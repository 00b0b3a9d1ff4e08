/*
 * Handles a tap on the leave item. It logs an analytics event, clears the joined flag, lowers the
 * member count at once, calls leaveCommunity on an IO coroutine and then collapses the menu.
 */
package com.peltaza.app.community.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.community.ui.CommunityViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MenuLeaveClick(
    private val viewModel: CommunityViewModel,
    private val menuExpandState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        viewModel.analytics.trackService.trackEvent(
            "click_community_leave",
            mapOf("id" to viewModel.communityId).toJson()
        ).enqueue(TrackingRequestCallback)

        viewModel.joinedStateFlow.value = false
        viewModel.joinsCountFlow.value -= 1

        // The flows change before the request starts, so the screen shows the leave right away.
        // The request runs off the main thread and is tied to the view model's scope.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            (viewModel)::leaveCommunity.invoke()
        }

        // Collapse the menu after leaving
        menuExpandState.value = false
    }

}
