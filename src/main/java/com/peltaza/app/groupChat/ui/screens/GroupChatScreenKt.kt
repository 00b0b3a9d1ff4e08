/*
 * Builds the group chat screen as a modal bottom sheet layout whose sheet navigator is registered
 * on an animated nav controller, with GroupChatSheetContent inside receiving the sheet state,
 * navigation and tutorial state. Microphone and camera permission status is written into the view
 * model on each composition. GroupChatContent stacks the toolbar, message list with a bottom
 * overlay, bottom bar and a tutorial layer.
 */
package com.peltaza.app.groupchat.ui.screens

import android.Manifest
import android.annotation.SuppressLint

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.common.rememberBottomSheetNavigator
import com.peltaza.app.groupchat.ui.ChatPermissionState
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.navigation.material.ModalBottomSheetLayout
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import com.peltaza.app.groupchat.ui.chat.ChatListContent

@OptIn(ExperimentalPermissionsApi::class)
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun GroupChatScreen(
    activity: GroupChatActivity,
    viewModel: GroupChatViewModel
) {
    // Starts hidden; the same state object is handed both to the navigator and to
    // GroupChatSheetContent.
    val bottomSheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    val bottomSheetNavigator = rememberBottomSheetNavigator(state = bottomSheetState, handleHalfExpanded = false)
    val navigation = rememberAnimatedNavController()
    navigation.navigatorProvider.addNavigator(bottomSheetNavigator)
    // Assigned on every recomposition, so the view model's permission values follow hasPermission
    // whenever a grant or denial recomposes this screen.
    viewModel.audioPermissionChatState.value =
        ChatPermissionState(rememberPermissionState(permission = Manifest.permission.RECORD_AUDIO).hasPermission)
    viewModel.videoPermissionChatState.value =
        ChatPermissionState(rememberPermissionState(permission = Manifest.permission.CAMERA).hasPermission)
    // Collected as Compose State so downstream reads of its value see the latest tutorial value
    // and trigger recomposition on change.
    val chatTutorialState = viewModel.chatTutorialState.collectAsState()
    AppTheme(false) {
        ModalBottomSheetLayout(
            bottomSheetNavigator = bottomSheetNavigator,
            sheetShape = RoundedCornerShape(
                topStart = CommonGeometry.BorderRadius.l,
                topEnd = CommonGeometry.BorderRadius.l
            )
        ) {
            GroupChatSheetContent(
                bottomSheetNavigator,
                navigation,
                activity,
                viewModel,
                chatTutorialState,
                bottomSheetState
            )
        }
    }
}

@Composable
fun GroupChatContent(
    activity: GroupChatActivity,
    model: GroupChatViewModel
) {
    // Box children draw in order, so later ones overlap earlier ones; the tutorial, added last,
    // sits above everything else.
    Box(modifier = Modifier.fillMaxSize()) {
        ChatToolBarContent(activity = activity, viewModel = model)
        // Top padding of xl14 keeps the column's content from starting at the very top, where the
        // toolbar is drawn.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = CommonGeometry.Size.xl14)
        ) {
            // weight(1f) gives this box all height the bottom bar does not take, so the bar stays
            // at the bottom of the column.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
            ) {
                ChatListContent(viewModel = model)
                // Bottom-center alignment overlays GroupChatBottomListContent on the lower edge of
                // the list instead of placing it below.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    GroupChatBottomListContent(viewModel = model)
                }
            }
            ChatBottomBarContent(viewModel = model)
        }
        ChatTutorialContent(viewModel = model)
    }
}
