/*
 * Handles a tap on the member count by logging the community id and the current count as an
 * analytics event, then navigating to the chat_members route.
 */
package com.peltaza.app.community.ui.screens

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import androidx.navigation.navigate

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.community.ui.CommunityViewModel

/**
 * joinsCountDelegate is read at tap time, so the logged count is whatever the State holds then.
 */
class CommunityMembersClick(
    private val viewModel: CommunityViewModel,
    private val navHostController: NavHostController,
    private val joinsCountDelegate: State<Int>
) : () -> Unit {

    override fun invoke() {
        viewModel.analytics.trackService.trackEvent(
            "click_community_members",
            mapOf(
                "id_community" to viewModel.communityId,
                "members" to joinsCountDelegate.value
            ).toJson()
        )
            .enqueue(TrackingRequestCallback)

        navHostController.navigate("chat_members")
    }

}
