/*
 * Renders each kind of row in a group chat list with Jetpack Compose: date separators, a loading
 * spinner, an empty-state greeting, an unread marker and message bubbles. MessageChatItem wraps
 * its content in BaseChatItem, which places the bubble by ownership and handles taps. Text is
 * shown inline, and other message types go through MessageChatItemAttach to the image or audio
 * renderers. User actions don't act on the screen directly: they write events into the view
 * model's chatNavigationLiveData, or call its sendTextMessage or chatAudioController. Audio rows
 * keep their duration label and playback step in remembered state, refreshed by updateDuration and
 * by a callback stored on the attachment.
 */
package com.peltaza.app.groupchat.ui.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.avatar.Avatar
import com.galmetia.design.system.avatar.AvatarSize
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.button.iconbutton.IconButtonSize
import com.peltaza.app.R
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.groupchat.entity.AudioMessageChatAttach
import com.peltaza.app.groupchat.entity.ChatDateItemEntity
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.entity.ChatUnreadItemEntity
import com.peltaza.app.groupchat.entity.GifChatAttach
import com.peltaza.app.groupchat.entity.ImageChatAttach
import com.peltaza.app.groupchat.entity.VideoMessageChatAttach
import com.peltaza.app.groupchat.entity.asAudioAttach
import com.peltaza.app.groupchat.entity.asImageAttach
import com.peltaza.app.groupchat.ui.StepsProgressBar
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatNavigationEvent
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatRoute
import com.peltaza.app.ui.compose.NetworkImage
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Lays out one message row: the whole column is clickable and long-clickable, and it is clipped to
 * the same xl3 corner radius as the bubble, so the ripple stays within rounded edges. Own messages
 * align to the end with the accent fill and no avatar; others align to the start, with an avatar
 * and the quaternary fill.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun BaseChatItem(
    modifier: Modifier,
    chatItemEntity: ChatItemEntity,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    content: @Composable () -> Unit
) {
    val paddingSpace = CommonGeometry.Spacing
    val borderRadius = CommonGeometry.BorderRadius
    // Caps the bubble at 70% of the screen width in dp: a 400dp-wide screen gives a 280dp maximum.
    // The bubble can shrink down to 0dp for short content.
    val width = (LocalConfiguration.current.screenWidthDp * 0.7f).dp
    val alignment = if (chatItemEntity.isOwn) Alignment.End else Alignment.Start
    val backgroundColor = if (chatItemEntity.isOwn) LocalCommonColors.current.accent.primary else LocalCommonColors.current.fill.quaternary

    // These are read here so that a tap first clears focus and hides the soft keyboard before
    // running the caller's onClick. The long-press path skips this. The keyboard controller may be
    // null, in which case only focus is cleared.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(borderRadius.xl3))
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(true),
                onClick = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                    onClick()
                },
                onLongClick = onLongClick
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(paddingSpace.m, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (!chatItemEntity.isOwn) {
                val user = chatItemEntity.user?.image ?: ""
                Avatar(
                    avatar = user,
                    avatarSize = AvatarSize.Medium
                )
            }
            // The Box carries the bubble background and padding. Content sits top-start inside it,
            // whichever side the row is aligned to.
            Box(
                modifier = Modifier
                    .widthIn(0.dp, width)
                    .background(
                        color = backgroundColor,
                        shape = RoundedCornerShape(borderRadius.xl3)
                    )
                    .padding(
                        horizontal = paddingSpace.xl,
                        vertical = paddingSpace.m
                    ),
                contentAlignment = Alignment.TopStart
            ) { content() }
        }
    }
}

/**
 * Shows a centered timestamp separator. When ts is null, the column is laid out empty.
 */
@Composable
fun MessageDateChatItem(
    modifier: Modifier,
    chatItemEntity: ChatDateItemEntity,
    viewModel: GroupChatViewModel
) {
    val paddingSpace = CommonGeometry.Spacing
    // The pattern gives the abbreviated month, the day, 12-hour time and an AM/PM marker in the
    // device locale, e.g. "Mar 05, 02:07 PM" in English. A new formatter is built on every
    // composition.
    val formatter = SimpleDateFormat("MMM dd, hh:mm a", Locale.getDefault())


    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = paddingSpace.m),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        chatItemEntity.ts?.let {
            Text(
                text = formatter.format(it),
                color = ColorPalette.Gray500,
                style = LocalAppTypography.current.c2Regular
            )
        }
    }
}
/**
 * A centered row holding an indeterminate progress spinner, used while more chat items load.
 */
@Composable
fun MessageLoadingChatItem(modifier: Modifier) {
    val paddingSpace = CommonGeometry.Spacing

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = paddingSpace.m),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(
            modifier = modifier.size(CommonGeometry.Size.xl8)
        )
    }
}

/**
 * Empty-state block with an illustration, a prompt, and a greeting card laid out in a column with
 * xl3 spacing.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageEmptyChatItem(modifier: Modifier, viewModel: GroupChatViewModel) {
    val paddingSpace = CommonGeometry.Spacing

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = paddingSpace.xl3),
        verticalArrangement = Arrangement.spacedBy(paddingSpace.xl3),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.peltaza_dog), "",
            modifier = Modifier.size(68.dp, 66.dp)
        )
        Text(
            text = "No messages here yet\nSend a message or tap on greeting below!",
            color = LocalCommonColors.current.text.primary,
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.b2Regular
        )
        // Tapping this 102dp-high card calls viewModel.sendTextMessage("Hi") directly, so the
        // greeting is sent without using the input field. Only onClick is supplied, so a long
        // press has no handler.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(102.dp)
                .background(
                    color = LocalCommonColors.current.fill.quaternary,
                    shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3)
                )
                .combinedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = rememberRipple(true),
                    onClick = {
                        viewModel.sendTextMessage("Hi")
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "“Hi”",
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.h1Bold
            )
        }
    }
}

/**
 * Shows an unread marker. The timestamp is formatted by viewModel.bridge.getDateThreadFormat with
 * the current context and inserted into R.string.threads_unread. Nothing is drawn when ts is null.
 */
@Composable
fun MessageUnreadChatItem(
    modifier: Modifier,
    chatItemEntity: ChatUnreadItemEntity,
    viewModel: GroupChatViewModel
) {
    val paddingSpace = CommonGeometry.Spacing

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = paddingSpace.m),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        chatItemEntity.ts?.let {
            Text(
                text = stringResource(
                    id = R.string.threads_unread,
                    viewModel.bridge.getDateThreadFormat(it, LocalContext.current)
                ),
                color = ColorPalette.Gray500,
                style = LocalAppTypography.current.c2Regular
            )
        }
    }
}

/**
 * Builds one user message on top of BaseChatItem. Others' messages get a colored sender name.
 * Items of type 1 show their message text, and every other type goes to MessageChatItemAttach.
 */
@Composable
fun MessageChatItem(
    modifier: Modifier,
    chatItemEntity: ChatItemEntity,
    viewModel: GroupChatViewModel
) {
    // Top spacing above an attachment is added only for others' messages, where the sender name
    // sits directly above it.
    val gap = if (chatItemEntity.isOwn) 0.dp else CommonGeometry.Spacing.m

    // Each user gets a stable name color picked from the palette by id
    val userId = chatItemEntity.user?.id?.mod(6) ?: -1

    val colors = listOf(
        ColorPalette.Red600,
        ColorPalette.Pink600,
        ColorPalette.Indigo600,
        ColorPalette.Green600,
        ColorPalette.Orange600,
        ColorPalette.Violet600,
    )

    // The range check fails only for the -1 sentinel, which falls back to the primary text color.
    // The list must keep six entries to match the divisor of 6 above.
    val nameColor = if (userId in 0..colors.lastIndex) colors[userId] else LocalCommonColors.current.text.primary


    // A tap opens the sender's profile only when the message has a user id that differs from the
    // ownerId stored in OwnerPrefs (read with a default of -1). Tapping your own message, or one
    // without a user, does nothing beyond clearing focus. A long press posts a NavigateTo event
    // for CHAT_ITEM_LONG_CLICK carrying this item's id.
    BaseChatItem(
        modifier = modifier,
        chatItemEntity = chatItemEntity,
        onClick = {
            if (chatItemEntity.user?.id != null && chatItemEntity.user?.id != OwnerPrefs.sharedPreferences.getLong(
                    "ownerId", -1
                )
            )
                viewModel.chatNavigationLiveData.value =
                    GroupChatNavigationEvent.NavigateToProfile(
                        chatItemEntity.user?.id!!
                    )
        },
        onLongClick = {
            viewModel.chatNavigationLiveData.value =
                GroupChatNavigationEvent.NavigateTo(
                    GroupChatRoute.CHAT_ITEM_LONG_CLICK,
                    chatItemEntity.id
                )
        }
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (!chatItemEntity.isOwn) {
                val name = chatItemEntity.user?.name ?: ""
                Text(
                    text = name,
                    color = nameColor,
                    style = LocalAppTypography.current.c2Bold
                )
            }
            // Only type 1 renders message as text. Any other value falls through to the attachment
            // renderer, with the gap padding above it.
            if (chatItemEntity.type == 1) {
                Text(
                    text = chatItemEntity.message,
                    color = LocalCommonColors.current.text.primary,
                    textAlign = TextAlign.Start,
                    style = LocalAppTypography.current.b2Regular
                )
            } else {
                Column(
                    modifier = Modifier.padding(top = gap),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    MessageChatItemAttach(chatItemEntity.isOwn, chatItemEntity, viewModel)
                }
            }
        }
    }
}

@Composable
fun MessageChatItemAttach(
    isOwn: Boolean,
    chatItemEntity: ChatItemEntity,
    viewModel: GroupChatViewModel
) {
    // Dispatches on the attachment's runtime class. Only image and audio attachments produce
    // content here; every other case leaves the column empty.
    when (chatItemEntity.attach) {
        is ImageChatAttach -> ImageChatItem(chatItemEntity, viewModel)
        is VideoMessageChatAttach -> {

        }

        is GifChatAttach -> {

        }

        is AudioMessageChatAttach -> MessageAudioChatItem(isOwn, chatItemEntity, viewModel)

        else -> {}
    }
}

@Composable
fun ImageChatItem(
    chatItemEntity: ChatItemEntity,
    viewModel: GroupChatViewModel
) {
    // Screen width in dp; a loaded image takes half of it.
    val width = LocalConfiguration.current.screenWidthDp.dp

    val attach = chatItemEntity.attach?.asImageAttach()

    val isLoading = attach?.isLoading ?: false

    // While loading, the box uses a fixed 200x100dp size. Once loaded, the width is half the
    // screen and the height is width divided by aspect. For example, a 400dp screen and an aspect
    // of 1.6 give 200x125dp, and a missing aspect gives a square. These sizes are minimums passed
    // to defaultMinSize, not exact sizes.
    val imageWidth = if (isLoading) 200.dp else width / 2
    val imageHeight = if (isLoading) 100.dp else {
        val aspect = attach?.aspect ?: 1f
        imageWidth / aspect
    }

    // Nothing is drawn when attach is null or asImageAttach yields null.
    attach?.let {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center
        ) {
            // A tap posts NavigateToPhoto with the attachment id, the image URL and the sender id,
            // using -1 when an id is missing. The image is cropped to fill its rounded clip.
            NetworkImage(
                modifier = Modifier
                    .defaultMinSize(imageWidth, imageHeight)
                    .clip(RoundedCornerShape(CommonGeometry.BorderRadius.m))
                    .clickable(onClick = {
                        viewModel.chatNavigationLiveData.value =
                            GroupChatNavigationEvent.NavigateToPhoto(
                                attach.id ?: -1,
                                attach.image,
                                chatItemEntity.user?.id ?: -1
                            )
                    }),
                imageUrl = attach.image,
                contentScale = ContentScale.Crop
            )

            // A spinner fades in over the image while isLoading is true and fades out once it
            // turns false.
            AnimatedVisibility(
                visible = isLoading,
                enter = fadeIn(),
                exit = fadeOut(),
                content = {
                    CircularProgressIndicator()
                }
            )
        }
    }
}

@Composable
fun MessageAudioChatItem(
    isOwn: Boolean,
    chatItemEntity: ChatItemEntity,
    viewModel: GroupChatViewModel
) {
    // Returns early, drawing nothing, when the item has no audio attachment.
    val attach = chatItemEntity.attach?.asAudioAttach() ?: return

    // The icon reflects attach.isPlaying as read at this composition.
    val icon = if (attach.isPlaying) R.drawable.ic_pause_24dp else R.drawable.ic_play_24dp

    // Remembered so the label and the current waveform step survive recompositions. Writing either
    // one recomposes the readers below.
    val duration = remember { mutableStateOf("") }

    val progress = remember { mutableStateOf(0) }

    // Runs on every composition, so the label matches the attachment's current duration fields
    // even before any change callback fires.
    updateDuration(attach, duration)

    val paddingSpace = CommonGeometry.Spacing

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button shows attach.isLoading as its loading state, and hands playback to
        // viewModel.chatAudioController.playAudio with this attachment.
        AppIconButton(
            style = AppIconButtonDefaults.overlaySecondary(IconButtonSize.Medium),
            loading = attach.isLoading,
            icon = ImageVector.vectorResource(icon),
            onClick = {
                viewModel.chatAudioController.playAudio(attach)
            }
        )

        Column(
            modifier = Modifier.padding(start = paddingSpace.m, top = paddingSpace.m),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Waveform samples at or below 0.001 are dropped; the rest are scaled by 1e8 and
            // rounded. Only the resulting count is used, as the number of steps. For example, 40
            // samples above the threshold give 40 steps, and a null waveform gives 50.
            val waveform = attach.waveForm?.filter { it > 0.001 }?.map { it * 100000000 }?.map { it.roundToInt() }
            val maxWidth = 200.dp

            StepsProgressBar(
                modifier = Modifier.width(maxWidth),
                width = maxWidth,
                numberOfSteps = waveform?.size ?: 50,
                currentStep = progress.value,
            )

            // Reassigned on each composition with a callback that writes into the remembered
            // state, so changes pushed through the attachment redraw this row. A non-zero progress
            // is used as is. A zero progress becomes 0 if listened is true, and 110 otherwise,
            // including when listened is null.
            attach.changeObservable = {
                progress.value = if (attach.progress == 0) {
                    if (attach.listened == true) {
                        0
                    } else {
                        110
                    }
                } else {
                    attach.progress
                }

                updateDuration(attach, duration)
            }

            Row(
                modifier = Modifier.padding(top = paddingSpace.xs),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the mm:ss text kept in duration, which both updateDuration call sites
                // write.
                Text(
                    text = duration.value,
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.c3Regular
                )

                Text(
                    modifier = Modifier.padding(start = 100.dp),
                    text = "Voice message",
                    color = LocalCommonColors.current.text.secondary,
                    style = LocalAppTypography.current.c3Regular
                )
            }
        }
    }
}

/**
 * Formats an audio length as mm:ss into the given state. It prefers durationMilisec when that is
 * non-zero; otherwise it treats totalDuration as seconds and multiplies by 1000. Whole minutes are
 * taken first and the seconds come from the remainder. For example, 125000 ms gives 2 min and 5 s,
 * so "02:05", and a totalDuration of 75 gives "01:15". Minutes above 99 print more than two
 * digits.
 */
fun updateDuration(attach: AudioMessageChatAttach, duration: MutableState<String>) {
    val milis =
        if (attach.durationMilisec != 0L) attach.durationMilisec else attach.totalDuration * 1000L

    val min = TimeUnit.MILLISECONDS.toMinutes(milis)
    val sec = TimeUnit.MILLISECONDS.toSeconds(milis - min * 60000)


    duration.value = String.format("%02d:%02d", min, sec)
}
