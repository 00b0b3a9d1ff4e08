/*
 * Renders the create-chat route. On entry it queues a page-view analytics event, and it then draws
 * the chat creation screen with the shared view model and navigation controller.
 */
package com.peltaza.app.community.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.community.ui.CommunityViewModel

/**
 * Create-chat route: tracks the page view and shows the chat creation screen.
 */
class CommunityScreenCreateChatEffect(
    private val navigation: NavHostController,
    private val viewModel: CommunityViewModel,
) :
    Function4<AnimatedVisibilityScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedVisibilityScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int,
    ) {
        // With a constant null key, the effect runs once when this content enters composition and
        // is not restarted on recomposition.
        LaunchedEffect(null, {
            viewModel.analytics.trackService
                .trackEvent("pageview_chat_room_create_flow")
                .enqueue(TrackingRequestCallback)
        }, p3)
        CommunityCreateChatScreen(navigation, viewModel, p3, 72)
    }
}
