/*
 * Builds the group chat's top bar in Compose: a back button, a tappable title block with the chat
 * title and participant count, and a more button, then a divider and either an audio-player strip
 * or a join prompt. ChatToolBarContent reads StateFlow and LiveData values from
 * GroupChatViewModel, so any change to them recomposes the bar. The join flag decides which lower
 * panel appears. ChatAudioControllerContent drives the view model's audio controller, and
 * ChatJoinContent sets the join flag, ends a running tutorial and starts the join call on an IO
 * coroutine. While the tutorial step is anything other than -1, both toolbar buttons are disabled.
 */
package com.peltaza.app.groupchat.ui.screens

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewModelScope
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.experienceV2.ui.page.ExperiencePageFragmentV2
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.joinToChat
import com.peltaza.app.groupchat.ui.chat.audio.ChatAudioPlayerState
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatRoute
import com.peltaza.app.randomtalk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each collected value below is read during composition, so an emission from the view model
 * redraws only the parts that read it.
 */
@Composable
fun ChatToolBarContent(
    activity: GroupChatActivity,
    viewModel: GroupChatViewModel
) {
    val participantCount = viewModel.chatParticipantsCount.collectAsState()
    val chatInfo = viewModel.chatInfoLiveData.observeAsState()
    // The enabled checks below treat -1 as no tutorial running; any other step disables the back
    // and more buttons so the tutorial flow cannot be left.
    val tutorialStep = viewModel.chatTutorialState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalCommonColors.current.background.primary)
            .padding(top = CommonGeometry.Spacing.m)
            .zIndex(5f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CommonGeometry.Spacing.l, vertical = CommonGeometry.Spacing.xs),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Back does not finish the activity directly; it routes through the view model's
            // navigation with CHAT_CLOSE.
            IconButton(
                onClick = { viewModel.navigateTo(GroupChatRoute.CHAT_CLOSE) },
                enabled = tutorialStep.value == -1,
            ) {
                Icon(
                    modifier = Modifier.size(24.dp),
                    painter = painterResource(R.drawable.ic_toolbar_back),
                    contentDescription = ""
                )
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        // Opens the experience page referenced by the chat's deeplink
                        val deeplink = viewModel.chatExperienceDeeplink
                        // A null or empty deeplink makes the tap a no-op. For a link carrying
                        // id=42&isMine=1, experience 42 opens as the user's own. If isMine is
                        // missing or not 1, own is false. If id is missing or not a whole number,
                        // nothing opens, and any exception from parsing or stacking the fragment
                        // is swallowed.
                        if (!deeplink.isNullOrEmpty()) {
                            try {
                                val uri = Uri.parse(deeplink)
                                val experienceId = uri.getQueryParameter("id")?.toLongOrNull()
                                if (experienceId != null) {
                                    val isMine = uri.getQueryParameter("isMine")?.toIntOrNull() == 1
                                    activity.stackFragment(
                                        tag = ExperiencePageFragmentV2::class.java.simpleName,
                                        fragment = ExperiencePageFragmentV2.newInstance(
                                            id = experienceId,
                                            own = isMine,
                                            fromChat = true,
                                        )
                                    )
                                }
                            } catch (ignore: Throwable) { }
                        }
                    },
                verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xs2, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title falls back to an empty string until the LiveData holds a value.
                Text(
                    chatInfo.value?.title ?: "",
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.b1Bold,
                    textAlign = TextAlign.Center,
                )
                // The count is printed as-is with a fixed plural, so a count of 1 reads "1
                // Participants".
                Text(
                    "${participantCount.value} Participants",
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.c4Regular,
                    textAlign = TextAlign.Center,
                )
            }
            // The tap first sends a tracking event tagged with the chat id, then navigates to
            // CHAT_DETAILS. The navigation does not depend on the outcome of the tracking call.
            IconButton(
                onClick = {
                    viewModel.analytics.trackService.trackEvent(
                        "click_group_thread_more",
                        data = mapOf("id" to viewModel.chatId).toJson(),
                    ).enqueue(TrackingRequestCallback)
                    viewModel.navigateTo(GroupChatRoute.CHAT_DETAILS)
                },
                enabled = tutorialStep.value == -1,
            ) {
                Icon(
                    modifier = Modifier.size(24.dp),
                    painter = painterResource(R.drawable.ic_toolbar_more),
                    contentDescription = ""
                )
            }
        }
        Divider()
        val chatJoinState = viewModel.chatJoinState.collectAsState()
        val chatAudioState = viewModel.chatAudioController.chatAudioPlayerLiveData.observeAsState()
        // The audio strip needs both a joined chat and a player state other than OnCloseState. A
        // null state, before the LiveData has any value, counts as not closed, so a joined user
        // sees the strip straight away.
        AnimatedVisibility(visible = chatAudioState.value != ChatAudioPlayerState.OnCloseState && chatJoinState.value) {
            ChatAudioControllerContent(viewModel, chatAudioState.value)
        }
        // This is the exact inverse of the join condition above, so the join prompt and the audio
        // strip are never shown together.
        AnimatedVisibility(visible = chatJoinState.value.not()) {
            ChatJoinContent(viewModel)
        }
    }
}

@Composable
fun ChatAudioControllerContent(
    viewModel: GroupChatViewModel,
    state: ChatAudioPlayerState?,
) {
    // Because && binds tighter than ||, the pause icon shows when the state is OnPlayState, or
    // when the state is anything but OnPauseState and the media player reports playing. So a null
    // state with audio playing shows pause, while OnPauseState always shows play.
    val playIcon = if (state is ChatAudioPlayerState.OnPlayState || state !is ChatAudioPlayerState.OnPauseState && viewModel.chatAudioController.audioPlayer.mediaPlayer.isPlaying()) {
        com.peltaza.app.R.drawable.ic_pause_padding
    } else {
        com.peltaza.app.R.drawable.ic_play_20dp
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(CommonGeometry.Spacing.m),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(playIcon),
            contentDescription = "",
            modifier = Modifier
                .size(40.dp)
                .clickable {
                    // The toggle asks the media player directly instead of the state parameter, so
                    // a tap acts on what is actually playing even if the LiveData lags behind.
                    with(viewModel.chatAudioController) {
                        if (audioPlayer.mediaPlayer.isPlaying()) pause() else resume()
                    }
                },
            tint = LocalCommonColors.current.fill.primary
        )
        Text(
            "Voice message",
            modifier = Modifier
                .weight(1f),
            textAlign = TextAlign.Center,
        )
        Icon(
            painter = painterResource(com.peltaza.app.R.drawable.ic_close),
            contentDescription = "",
            modifier = Modifier.clickable {
                // The strip hides once the controller's LiveData reports OnCloseState, through the
                // visibility check in ChatToolBarContent.
                viewModel.chatAudioController.close()
            },
            tint = LocalCommonColors.current.fill.primary
        )
    }
}

@Composable
fun ChatJoinContent(viewModel: GroupChatViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalCommonColors.current.fill.quaternary)
            .padding(
                horizontal = CommonGeometry.Spacing.xl3,
                vertical = CommonGeometry.Spacing.xl
            ),
        horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "You cannot chatting until you join the community",
            modifier = Modifier.weight(1f),
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.b3Regular,
        )
        AppButton(
            text = "Join chat",
            style = AppButtonsDefaults.primary(size = ButtonSize.Medium),
            onClick = {
                with(viewModel) {
                    analytics.trackService.trackEvent(
                        "click_chat_room_join",
                        data = mapOf("id" to chatId).toJson(),
                    ).enqueue(TrackingRequestCallback)
                    // The flag is set before the join request runs, so the prompt hides and the
                    // audio strip can appear at once, without waiting for joinToChat to finish.
                    chatJoinState.value = true
                    // The tutorial is completed only if one is in progress, that is, its step is
                    // not -1. Analytics records completion of tutorial 1 first.
                    if (chatTutorialState.value != -1) {
                        analytics.trackCompleteTutorial(1)
                        viewModel.completeTutorial()
                    }
                    // The join runs in viewModelScope on the IO dispatcher, so it outlives this
                    // composable and is cancelled only with the view model.
                    viewModelScope.launch(Dispatchers.IO) {
                        joinToChat()
                    }
                }
            },
        )
    }
}
