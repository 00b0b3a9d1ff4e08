/*
 * Draws the group chat screen. It installs a back handler, hosts a navigation graph that starts at
 * "chat", and reacts to the latest event from the view model's navigation LiveData. NavigateTo
 * events are handled by route ordinal: they either draw a permission screen over the host, run
 * photo setup, finish the activity, or navigate the host to the route's destination. Profile,
 * report and photo events go through the view model's bridge. One coroutine scope and one bottom
 * sheet state are shared by the back action, the graph builder and the photo setup action.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.navigate
import androidx.navigation.route
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.common.AnimatedSlideNavHost
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.RequestChatAudioPermissionScreen
import com.peltaza.app.groupchat.ui.RequestChatVideoPermissionScreen
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatNavigationEvent
import com.google.accompanist.navigation.material.BottomSheetNavigator
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the collaborators that invoke hands to the back action, the graph builder and the event
 * handlers.
 */
internal class GroupChatScreenContent(
    private val bottomSheetNavigator: BottomSheetNavigator,
    private val navigation: NavHostController,
    private val activity: GroupChatActivity,
    private val viewModel: GroupChatViewModel,
    private val tutorialState: State<Int>,
    private val bottomSheetState: ModalBottomSheetState
) {
    @Composable
    operator fun invoke() {
        // This scope is bound to the composition and is cancelled when invoke leaves it.
        val scope: CoroutineScope = rememberCoroutineScope()
        // The handler is enabled by default, so it takes over system back for as long as this
        // content is composed.
        BackHandler(
            onBack = GroupChatScreenBackAction(
                bottomSheetNavigator,
                scope,
                navigation,
                activity,
                viewModel,
                tutorialState,
                bottomSheetState
            )
        )
        val modified: Modifier = Modifier
            .fillMaxSize()
            .background(LocalCommonColors.current.background.primary)
        val model: GroupChatViewModel = viewModel
        Box(modifier = modified) {
            // The value is null until the LiveData emits, and each new emission recomposes this
            // block.
            val navigationState: State<GroupChatNavigationEvent?> =
                model.chatNavigationLiveData.observeAsState()
            // The host is declared first inside the Box, so the permission screens drawn below it
            // are stacked on top of the graph.
            AnimatedSlideNavHost(
                navigation,
                "chat",
                GroupChatNavGraphBuilder(
                    activity,
                    model,
                    scope,
                    navigation,
                    navigationState,
                    bottomSheetState
                )
            )
            // Reading the state here subscribes this block to changes. A null value matches no
            // branch and adds nothing.
            val chatNavigation: GroupChatNavigationEvent? = navigationEventOf(navigationState)
            if (chatNavigation is GroupChatNavigationEvent.NavigateTo) {
                // Routes are matched by their position in the route enum
                when (chatNavigation.route.ordinal) {
                    // The permission screens are plain composables with no effect, so they stay on
                    // screen while the latest event keeps this ordinal.
                    2 -> RequestChatAudioPermissionScreen(
                        chatAudioPermissionGrantedAction(model),
                        chatAudioPermissionRequestedAction(model),
                        chatAudioPermissionSettingsAction(model, activity)
                    )

                    3 -> RequestChatVideoPermissionScreen(
                        chatVideoPermissionGrantedAction(model),
                        chatVideoPermissionDismissed,
                        chatVideoPermissionSettingsAction(activity)
                    )

                    // With a constant key the effect starts once when this branch enters the
                    // composition. A later event with the same ordinal does not restart it.
                    4 -> LaunchedEffect(null) {
                        ChatPhotoSetupAction(scope, model, activity, bottomSheetState)(this)
                    }

                    // Keyed on the event, so a new event that is not equal to the last one starts
                    // the effect again.
                    7 -> LaunchedEffect(chatNavigation) {
                        model.isLeave = false
                        activity.finish()
                    }

                    else -> LaunchedEffect(chatNavigation) {
                        // Every ordinal not listed above, for example 0 or 5, reaches this branch.
                        navigation.navigate(chatNavigation.route.destination)
                    }
                }
            } else if (chatNavigation is GroupChatNavigationEvent.NavigateToProfile) {
                val profileNavigation: GroupChatNavigationEvent.NavigateToProfile = chatNavigation
                LaunchedEffect(profileNavigation) {
                    // Tracking is enqueued with a callback and is not awaited, so the profile
                    // opens right away.
                    model.analytics.trackService.trackEvent(
                        "tap_group_thread_profile",
                        senderId = profileNavigation.id
                    ).enqueue(TrackingRequestCallback)
                    model.bridge.openProfile(profileNavigation.id, activity)
                }
            } else if (chatNavigation is GroupChatNavigationEvent.NavigateToReport) {
                val reportNavigation: GroupChatNavigationEvent.NavigateToReport = chatNavigation
                model.bridge.openReport(
                    activity,
                    0L,
                    null,
                    ReportChatItemAction(model, reportNavigation)
                )
            } else if (chatNavigation is GroupChatNavigationEvent.NavigateToPhoto) {
                val photoNavigation: GroupChatNavigationEvent.NavigateToPhoto = chatNavigation
                LaunchedEffect(photoNavigation) {
                    model.bridge.openPhoto(
                        activity,
                        photoNavigation.photoId,
                        photoNavigation.userId,
                        photoNavigation.photoUrl
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Returns the current value of the state. When it is called during composition, the
         * caller's scope is subscribed to that state.
         */
        private fun navigationEventOf(state: State<GroupChatNavigationEvent?>): GroupChatNavigationEvent? {
            return state.value
        }
    }
}
