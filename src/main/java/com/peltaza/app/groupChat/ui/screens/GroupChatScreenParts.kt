package com.peltaza.app.groupchat.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel

/**
 * The group chat screen's pieces that GroupChatScreen calls by their source names; the tree holds them as
 * the R8-extracted classes of this folder, which these point at.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun GroupChatSheetContent(
    bottomSheetNavigator: BottomSheetNavigator,
    navigation: NavHostController,
    activity: GroupChatActivity,
    viewModel: GroupChatViewModel,
    tutorialState: State<Int>,
    bottomSheetState: ModalBottomSheetState
) {
    GroupChatScreenContent(bottomSheetNavigator, navigation, activity, viewModel, tutorialState, bottomSheetState)()
}

internal fun chatAudioPermissionGrantedAction(viewModel: GroupChatViewModel): () -> Unit = GrantAudioPermissionAction(viewModel)

internal fun chatAudioPermissionRequestedAction(viewModel: GroupChatViewModel): () -> Unit = DenyAudioPermissionAction(viewModel)

internal fun chatAudioPermissionSettingsAction(viewModel: GroupChatViewModel, activity: GroupChatActivity): () -> Unit =
    DenyAudioPermissionAndShowDialogAction(viewModel, activity)

internal fun chatVideoPermissionGrantedAction(viewModel: GroupChatViewModel): () -> Unit =
    GrantAudioPermissionFromMoreMenuAction(viewModel)

internal val chatVideoPermissionDismissed: () -> Unit = NoOpAction

internal fun chatVideoPermissionSettingsAction(activity: GroupChatActivity): () -> Unit = ShowPermissionRequestDialogAction(activity)

/**
 * The attach button's icon in the chat's bottom bar: the content that the decompiled
 * ComposableSingletons.GroupChatBottomBarContentKt.lambda_1 holds (that file is a copy of the compiler's own
 * ComposableSingletons classes and stays out).
 */
@Composable
internal fun GroupChatAttachButton() {
    androidx.compose.material.Icon(
        painter = androidx.compose.ui.res.painterResource(com.peltaza.app.R.drawable.regular_plus_circle_fill),
        contentDescription = "",
        modifier = androidx.compose.ui.Modifier.size(com.galmetia.design.system.CommonGeometry.Size.xl9),
        tint = com.galmetia.design.system.LocalCommonColors.current.fill.primary
    )
}
