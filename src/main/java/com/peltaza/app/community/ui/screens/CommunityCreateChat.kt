/*
 * Shows a full-screen Compose form where the user types a theme for a new community chat room and
 * either closes the screen or creates the room. The typed text lives in local remembered state,
 * and the create button becomes enabled only once that text has a non-whitespace character.
 * Pressing create hands the raw text to CommunityViewModel.createChat and then pops the back
 * stack. Closing logs an analytics event carrying viewModel.communityId before popping.
 */
package com.peltaza.app.community.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.navigation.NavHostController
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.input.TextInput
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.community.ui.CommunityViewModel

/**
 * The nav controller is used only to leave this screen, and the view model supplies analytics, the
 * community id and chat creation.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CommunityCreateChatScreen(
    navHostController: NavHostController,
    viewModel: CommunityViewModel
) {

    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // It is kept across recompositions and starts empty, so the create button is disabled on first
    // display.
    val text = remember { mutableStateOf("") }

    // The close button, the question column and the create button all share this padded Box, and
    // each child places itself with its own alignment.
    Box(
        Modifier
            .fillMaxSize()
            .padding(
                start = Spacing.xl6,
                top = Spacing.xl8,
                end = Spacing.xl6,
                bottom = Spacing.xl6
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The tracking call is enqueued with TrackingRequestCallback, and popBackStack runs right
        // after it without waiting for a response.
        AppIconButton(
            onClick = {
                viewModel.analytics.trackService.trackEvent(
                    "click_chat_room_create_flow_close",
                    mapOf("id" to viewModel.communityId).toJson()
                ).enqueue(TrackingRequestCallback)
                navHostController.popBackStack()
            },
            icon = ImageVector.vectorResource(R.drawable.b_xmark),
            modifier = Modifier.align(Alignment.TopEnd),
            style = AppIconButtonDefaults.ghost()
        )
        // The larger top padding moves the column's content down from the Box's top edge, where
        // the close button sits.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(top = Spacing.xl10),
            verticalArrangement = Arrangement.spacedBy(Spacing.xl),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "New chat room",
                color = LocalCommonColors.current.text.quaternary,
                style = LocalAppTypography.current.b2Regular
            )
            Text(
                "What’s the theme of your chat room?",
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.h1Bold
            )
            // Each keystroke writes into text, which recomposes the screen and re-evaluates the
            // create button's enabled state.
            TextInput(
                inputValue = text.value,
                onValueChange = { text.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged {
                        // The software keyboard is shown only when the field gains focus, and a
                        // null controller makes the show call a no-op.
                        if (it.hasFocus) {
                            keyboardController?.show()
                        }
                    },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    keyboardController?.hide()
                }),
                singleLine = false,
                maxLines = 90,
                hint = "That you want to discuss with people"
            )
        }
        // Focus is cleared and the keyboard hidden before navigating, so the keyboard does not
        // stay up on the previous screen. The text is passed as typed, without trimming. For
        // example, three spaces leave the button disabled, while " a" enables it and sends " a".
        AppButton(
            text = "Create chat room",
            onClick = {
                focusManager.clearFocus()
                keyboardController?.hide()
                viewModel.createChat(text.value)
                navHostController.popBackStack()
            },
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            style = AppButtonsDefaults.primary(),
            enabled = text.value.isNotEmpty() && text.value.isNotBlank(),
        )
    }
}
