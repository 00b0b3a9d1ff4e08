/*
 * Builds the group chat's bottom input bar and the overlay that sits just above it, both driven by
 * GroupChatViewModel. The bar watches the view model's input action state, which picks the send
 * button icon and decides what a tap or a long press does. It keeps local Compose state for the
 * typed text, a recording flag and a minutes, seconds and tenths timer. The send button's
 * long-press callbacks start and stop the audio recorder, ask for permissions and advance the
 * timer. The overlay shows a scroll-to-latest button with a new-message badge and a tooltip that
 * is dismissed after a one-second delay.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.button.iconbutton.IconButtonSize
import com.galmetia.design.system.input.TextInput
import com.peltaza.app.R
import com.peltaza.app.groupchat.ui.ChatInputActionState
import com.peltaza.app.groupchat.ui.ChatScrollActionState
import com.peltaza.app.groupchat.ui.GroupChatButtonSend
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatRoute
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Tapping the send button changes the input mode or sends text, and long-pressing it records audio
 * or asks for a permission. The recording flag swaps the attach button and text field for a timer
 * row. Every callback writes straight into the view model's LiveData or calls its methods, and
 * re-reads the observed state when it runs.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ChatBottomBarContent(viewModel: GroupChatViewModel) {
    // Holds the typed text; it is cleared after a successful send.
    var inputValue by remember {
        mutableStateOf("")
    }

    // True while a long press is recording. It hides the attach button and text field and shows
    // the timer row, and it stops prepare and record from running again on later long-press
    // callbacks.
    var startRecord by remember {
        mutableStateOf(false)
    }
    // Minutes, seconds and tenths shown in the timer row; only onLongPressAction changes them.
    var recordTimeMinutes by remember {
        mutableStateOf(0)
    }
    var recordTimeSeconds by remember {
        mutableStateOf(0)
    }
    var recordTimeMillisecond by remember {
        mutableStateOf(0L)
    }
    // Null until the LiveData has a value; the send button then falls back to the paperplane icon.
    val inputActionState by viewModel.chatActionInputLiveData.observeAsState()

    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    val audioPermissionState by viewModel.audioPermissionChatState.observeAsState()
    val videoPermissionState by viewModel.videoPermissionChatState.observeAsState()
    // Guards against sending more than one permission request during a single long press; it is
    // cleared once the press reports isIntoBox.
    var requestPermission by remember {
        mutableStateOf(false)
    }

    // When false, the attach button and text field are disabled, and so is the send button.
    val joinState by viewModel.chatJoinState.collectAsState()

    // Resets the timer when released into the box, otherwise advances it in tenths of a second
    fun onLongPressAction(isIntoBox: Boolean, millisecondTime: Long) {
        // The millisecond value is cut down to tenths by integer division, so 730 ms gives 7 and
        // 950 ms gives 9.
        if (!isIntoBox) {
            startRecord = true
            val seconds = millisecondTime / 100
            // Values of 1000 ms or more give 10 or more, so the shown tenth keeps its old value
            // and the seconds are not advanced by this call.
            if (seconds <= 9) {
                recordTimeMillisecond = seconds
            }
            // Reading the seconds before the increment means the rollover check below sees the old
            // value. For example, a display of 0:59,3 followed by a call with 400 ms becomes
            // 1:0,4.
            val currentSeconds = recordTimeSeconds
            if (seconds == 9L) {
                recordTimeSeconds = currentSeconds + 1
            }
            if (currentSeconds >= 59) {
                recordTimeSeconds = 0
                recordTimeMinutes++
            }
        } else {
            // Releasing into the box resets the whole timer, so the next recording starts from
            // 0:0,0.
            startRecord = false
            recordTimeMinutes = 0
            recordTimeSeconds = 0
            recordTimeMillisecond = 0
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Divider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CommonGeometry.Spacing.m, vertical = CommonGeometry.Spacing.l),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Clears focus and hides the keyboard before it navigates, so the attach menu does not
            // open with the keyboard still up. It is disabled while recording or when the chat is
            // not joined.
            IconButton(
                onClick = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                    viewModel.navigateTo(GroupChatRoute.ATTACH_MENU)
                },
                modifier = Modifier.padding(bottom = CommonGeometry.Spacing.m),
                enabled = !startRecord && joinState
            ) {
                AnimatedVisibility(
                    visible = !startRecord,
                    enter = fadeIn(),
                    exit = fadeOut()) {
                    GroupChatAttachButton()
                }

            }
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                androidx.compose.animation.AnimatedVisibility(
                    visible = !startRecord,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // The Done action is given an empty handler, so the IME button sends nothing;
                    // sending happens only through the send button.
                    TextInput(
                        inputValue = inputValue,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = {}),
                        placeholder = "Message",
                        onValueChange = {
                            if (it.isNotEmpty() && it.isNotBlank()) {
                                viewModel.chatActionInputLiveData.value =
                                    ChatInputActionState.TypeAction
                            } else {
                                viewModel.updateActionForAudio(false)
                            }
                            inputValue = it
                        },
                        enabled = joinState
                    )
                }

                androidx.compose.animation.AnimatedVisibility(
                    visible = startRecord,
                    enter = fadeIn(animationSpec = tween(300)),
                    exit = fadeOut()
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = CommonGeometry.Spacing.m),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        //RECORD
                        Box(
                            modifier = Modifier
                                .size(CommonGeometry.Size.xl)
                                .background(
                                    color = Color.Red,
                                    shape = RoundedCornerShape(50)
                                )
                        )
                        // The fields are printed without zero padding, so one minute, five seconds
                        // and three tenths reads 1:5,3.
                        Text(
                            text = "$recordTimeMinutes:$recordTimeSeconds,$recordTimeMillisecond",
                            modifier = Modifier.padding(
                                start = CommonGeometry.Spacing.m,
                                end = CommonGeometry.Spacing.xl3
                            ),
                            color = LocalCommonColors.current.text.primary,
                            style = LocalAppTypography.current.b1Bold
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.b_chevron_left),
                            contentDescription = "", tint = LocalCommonColors.current.fill.primary
                        )
                        Text(
                            text = "Swipe to dismiss",
                            color = LocalCommonColors.current.text.primary,
                            style = LocalAppTypography.current.b1Bold
                        )
                    }
                }
            }
            GroupChatButtonSend(
                iconRes = inputActionState?.action ?: R.drawable.r_paperplane_fill,
                modifier = Modifier.padding(bottom = CommonGeometry.Spacing.m),
                onClick = {
                    when (inputActionState) {
                        is ChatInputActionState.TypeAction -> {
                            // In typing mode, a tap sends the text only if it holds more than
                            // whitespace, then clears the field. Otherwise it calls
                            // updateActionForAudio(true).
                            if (inputValue.isNotEmpty() && inputValue.isNotBlank()) {
                                viewModel.sendTextMessage(inputValue)
                                inputValue = ""
                            } else {
                                viewModel.updateActionForAudio(true)
                            }
                        }

                        is ChatInputActionState.AudioAction -> {
                            // A tap in audio mode returns to typing, and a tap in video mode goes
                            // through updateActionForAudio(true).
                            viewModel.chatActionInputLiveData.value =
                                ChatInputActionState.TypeAction
                        }

                        is ChatInputActionState.VideoAction -> {
                            viewModel.updateActionForAudio(true)
                        }

                        else -> {}
                    }
                },
                onLongClick = { millis, isIntoBox ->
                    when (inputActionState) {
                        is ChatInputActionState.AudioAction -> {
                            // The recorder is prepared and started only on the first callback of a
                            // press, while startRecord is still false. onLongPressAction then sets
                            // the flag, so later callbacks in the same press only move the timer
                            // forward.
                            if (audioPermissionState?.granted == true) {
                                if (!startRecord) {
                                    viewModel.userCancelledRecording = false
                                    viewModel.audioMessageRecorder.prepare()
                                    viewModel.audioMessageRecorder.record()
                                }
                                onLongPressAction(isIntoBox, millis)
                            } else {
                                // Without permission, a permission route is requested once per
                                // press and only while the finger is not over the box.
                                if (!requestPermission) {
                                    if (!isIntoBox) {
                                        requestPermission = true
                                        viewModel.requestPermission(GroupChatRoute.CHAT_AUDIO_PERMISSION)
                                    }
                                }
                            }
                        }

                        is ChatInputActionState.VideoAction -> {
                            if (videoPermissionState?.granted == true) {
                                onLongPressAction(isIntoBox, millis)
                            } else {
                                if (!requestPermission) {
                                    if (!isIntoBox) {
                                        requestPermission = true
                                        viewModel.requestPermission(GroupChatRoute.CHAT_VIDEO_PERMISSION)
                                    }
                                }
                            }
                        }

                        else -> {}
                    }
                    if (isIntoBox) {
                        // startRecord is read after onLongPressAction has written it. When audio
                        // permission is granted, a release into the box has just set it to false,
                        // so the recorder is stopped here.
                        if (!startRecord) {
                            when (inputActionState) {
                                is ChatInputActionState.AudioAction -> {
                                    viewModel.audioMessageRecorder.stop()
                                }

                                else -> {

                                }
                            }

                        }
                        // Clearing the flag on release lets the next long press request the
                        // permission again.
                        requestPermission = false
                    }
                },
                onCancel = {
                    if (it) {
                        // The cancelled flag is set before the recorder stops, so the view model
                        // can tell a cancelled recording from a finished one. Video mode does
                        // nothing here.
                        viewModel.userCancelledRecording = true

                        when (inputActionState) {
                            is ChatInputActionState.AudioAction -> {
                                viewModel.audioMessageRecorder.stop()
                            }

                            else -> {

                            }
                        }

                    }
                },
                enabled = inputActionState !is ChatInputActionState.TypeAction && joinState
            )
        }
    }
}

/**
 * Draws the overlay above the bar in the bottom-end corner. It holds a scroll-to-latest button
 * that the view model's scroll flag shows or hides, a badge with the count of new messages, and
 * the input-mode tooltip. The tooltip clears itself after one second.
 */
@Composable
fun GroupChatBottomListContent(viewModel: GroupChatViewModel) {
    val inputActionState by viewModel.chatActionInputLiveData.observeAsState()
    // Both flows start from false and 0, so nothing is shown until they emit.
    val scrollVisible by viewModel.chatScrollActionVisible.collectAsState(initial = false)
    val newMessagesCount by viewModel.chatNewMessagesCount.collectAsState(initial = 0)
    val coroutineScope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = CommonGeometry.Spacing.xs),
        contentAlignment = Alignment.BottomEnd
    ) {
        AnimatedVisibility(
            visible = scrollVisible,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Column(
                modifier = Modifier.padding(bottom = CommonGeometry.Spacing.m),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xs3)
            ) {
                AnimatedVisibility(
                    visible = newMessagesCount > 0,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // The fixed size and RoundedCornerShape(50) make a circle, and the top padding
                    // lowers the centred number inside it.
                    Text(
                        text = newMessagesCount.toString(),
                        modifier = Modifier
                            .size(CommonGeometry.Size.xl6)
                            .background(
                                LocalCommonColors.current.accent.primary,
                                shape = RoundedCornerShape(50)
                            )
                            .padding(top = CommonGeometry.Spacing.xs2),
                        color = LocalCommonColors.current.text.primary,
                        style = LocalAppTypography.current.c2Medium,
                        textAlign = TextAlign.Center
                    )
                }

                AppIconButton(
                    style = AppIconButtonDefaults.buttonStyleFromTheme(
                        theme = AppIconButtonDefaults.defaultTheme().overlayPrimary,
                        size = IconButtonSize.Large
                    ),
                    icon = Icons.Default.KeyboardArrowDown,
                    onClick = {
                        viewModel.chatScrollActionLiveData.value =
                            ChatScrollActionState.ScrollTo(0, true)
                    }
                )
            }
        }
        // The tooltip appears only while the current state has showToolTip set to true.
        if (inputActionState?.showToolTip == true) {
            val toolTipText = inputActionState?.toolTipText ?: ""
            com.galmetia.design.system.tooltip.Tooltip(
                text = toolTipText,
                tooltipSize = com.galmetia.design.system.tooltip.TooltipSize(
                    LocalAppTypography.current.b3Bold,
                    LocalAppTypography.current.b3Regular,
                    PaddingValues(
                        CommonGeometry.Spacing.xl,
                        CommonGeometry.Spacing.m,
                        CommonGeometry.Spacing.xl,
                        CommonGeometry.Spacing.m
                    ),
                    CommonGeometry.Spacing.xs4,
                    CommonGeometry.BorderRadius.l,
                    0.dp
                ),
                tooltipTheme = LocalGlobalTheme.current.tooltipTheme.overlayPrimary,
                tooltipAlignment = Alignment.BottomEnd
            )

            // A null key runs the effect once each time this block enters composition, so each
            // time showToolTip turns true again.
            LaunchedEffect(key1 = null) {
                // The delay is launched in the scope remembered by the whole composable, not the
                // effect's own scope. So it keeps running if the tooltip block leaves composition,
                // and is cancelled only when GroupChatBottomListContent leaves.
                coroutineScope.launch {
                    delay(1000)
                    // The state is read after the delay, so the mode in force one second later
                    // decides the branch: audio calls updateActionForAudio(false) and video posts
                    // VideoAction(false).
                    when (inputActionState) {
                        is ChatInputActionState.AudioAction -> {
                            viewModel.updateActionForAudio(false)
                        }

                        is ChatInputActionState.VideoAction -> {
                            viewModel.chatActionInputLiveData.value = ChatInputActionState.VideoAction(false)
                        }

                        else -> {

                        }
                    }
                }
            }
        }
    }
}
