/*
 * Places an extra-large primary add icon button in the bottom-end corner of the enclosing box and
 * connects its click to a handler. The handler queues an analytics event tagged with the view
 * model's community id and then navigates to the "create_chat" route. The button class keeps the
 * box scope so that it can align itself inside that box. The click class holds the same view model
 * and navigation controller.
 */
package com.peltaza.app.community.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.button.iconbutton.IconButtonSize
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.community.ui.CommunityViewModel

/**
 * Floating button that opens the chat creation screen.
 */
class CommunityContentCreateChatButton(
    private val boxScope: BoxScope,
    private val viewModel: CommunityViewModel,
    private val navigation: NavHostController,
) :
    Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    /**
     * The visibility scope and the trailing integer are not read; only the composer is passed to
     * the style and button calls.
     */
    override fun invoke(p1: AnimatedVisibilityScope, p2: Composer, p3: Int) {
        // The alignment comes from the captured box scope, so the bottom-end placement only holds
        // when this runs as content of that box.
        val modifier = with(boxScope) { Modifier.align(Alignment.BottomEnd) }
            .padding(end = CommonGeometry.Spacing.xl3, bottom = CommonGeometry.Spacing.xl8)
        // The last argument marks the parameters left at their defaults.
        val style = AppIconButtonDefaults.primary(IconButtonSize.ExtraLarge, null, p2, 520, 2)
        AppIconButton(modifier, style, false, false, Icons.Filled.Add, null,
            CommunityContentCreateChatClick(viewModel, navigation), p2, 0, 44)
    }
}

/**
 * Tracks the click and opens the chat creation screen.
 */
class CommunityContentCreateChatClick(
    private val viewModel: CommunityViewModel,
    private val navigation: NavHostController,
) :
    Function0<Unit> {
    override fun invoke() {
        // The event is queued before the navigation call, so the click is recorded even though the
        // screen changes right after.
        viewModel.analytics.trackService
            .trackEvent("click_community_create_chat_room", mapOf("id" to viewModel.communityId))
            .enqueue(TrackingRequestCallback)
        navigation.navigate("create_chat")
    }
}
