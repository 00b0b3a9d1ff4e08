/*
 * Renders the group chat details screen. It shows a toolbar, a mute toggle and a leave action, and
 * once the view model's details LiveData carries members it adds a scrolling participant list with
 * an optional invite row. State comes from two sources, the details LiveData and the mute state.
 * Every user action goes back through the view model as a view-model call, a navigation route, an
 * analytics event enqueued with TrackingRequestCallback, or a bridge call that opens a thread or
 * profile. Scrolling to the bottom asks the view model to load more members, keyed by the last
 * loaded member's id and guarded by the repository's stored id so the same id is not requested
 * twice in a row. Member rows hide their chat actions for the signed-in owner, whose id is read
 * from OwnerPrefs.
 */
package com.peltaza.app.groupchat.ui.screens

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.ButtonSize
import com.galmetia.design.system.common.OnBottomReached
import com.galmetia.design.system.selection.AppSwitch
import com.peltaza.app.R
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.groupchat.entity.ChatMemberItemEntity
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatRoute
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.SimpleToolbar
import com.peltaza.app.ui.compose.hexToComposeColor
import com.peltaza.app.groupchat.ui.loadMembers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Chat details
 */
@Composable
fun GroupChatDetailsScreen(activity: GroupChatActivity, viewModel: GroupChatViewModel) {
    // Holds null while the LiveData has no value, so every read of it below falls back to an empty
    // default.
    val chatDetailsData = viewModel.chatDetailsLiveData.observeAsState()
    // Recomposes the switch whenever the mute state changes, so the switch always shows the view
    // model's value rather than its own.
    val chatMuteState = viewModel.chatMuteState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = LocalCommonColors.current.background.primary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The back arrow goes through the activity's own back handling, not through the view
        // model's navigation routes.
        SimpleToolbar(
            title = "Chat details",
            onBack = {
                activity.onBackPressed()
            }
        )
        // Weight 1 gives this column all the height left under the toolbar, so the list inside it
        // scrolls within the screen instead of growing past it.
        Column(modifier = Modifier.weight(1f)) {
            // The switch passes its new checked value, while a tap elsewhere on the row passes the
            // negation of the current state, so both paths toggle; with mute on, a row tap calls
            // muteChangeChange(false).
            GroupChatDetailSettingItemContent(
                iconId = R.drawable.b_bell,
                title = "Mute",
                titleColor = LocalCommonColors.current.text.primary,
                optionContent = {
                    AppSwitch(
                        checked = chatMuteState.value,
                        onCheckedChange = {
                            viewModel.muteChangeChange(it)
                        }
                    )
                },
                onClick = {
                    viewModel.muteChangeChange(!chatMuteState.value)
                }
            )
            // leave
            GroupChatDetailSettingItemContent(
                iconId = R.drawable.regular_square_and_arrow_up,
                iconTint = ColorPalette.Red500,
                title = "Leave",
                titleColor = ColorPalette.Red500,
                optionContent = {},
                onClick = {
                    viewModel.analytics.trackService.trackEvent(
                        "click_chat_details_leave",
                        mapOf("id_group_chat" to viewModel.chatId).toJson()
                    ).enqueue(TrackingRequestCallback)
                    viewModel.navigateTo(GroupChatRoute.CHAT_LEAVE)
                }
            )

            Divider(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp))

            // A null details value or member list becomes an empty list, which hides the list and
            // the paging hook. A null share link becomes an empty string, which hides the invite
            // row.
            val members = chatDetailsData.value?.members ?: listOf()
            val shareLink = chatDetailsData.value?.shareLink ?: ""
            // Remembered so the scroll position survives recomposition, and shared with
            // OnBottomReached below so paging follows this list's scrolling.
            val detailsListState = rememberLazyListState()
            if (members.isNotEmpty()) {
                LazyColumn(
                    state = detailsListState,
                    contentPadding = PaddingValues(horizontal = CommonGeometry.Spacing.xl3),
                    verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3)
                ) {
                    item {
                        // The count is the size of the list currently in the LiveData, so it grows
                        // as more members load; with 20 members loaded it reads Participants 20.
                        Text(
                            modifier = Modifier.padding(top = CommonGeometry.Spacing.xl3),
                            text = "Participants ${members.size}",
                            color = LocalCommonColors.current.text.primary,
                            style = LocalAppTypography.current.c1Bold
                        )
                    }
                    if (shareLink.isNotEmpty()) {
                        item {
                            GroupChatInviteItemContent(
                                onClick = {
                                    viewModel.analytics.trackService.trackEvent(
                                        "click_chat_details_invite",
                                        mapOf("id_group_chat" to viewModel.chatId).toJson()
                                    ).enqueue(TrackingRequestCallback)
                                   val sendIntent = Intent().apply {
                                       // A plain-text ACTION_SEND carrying only the link, wrapped
                                       // in a chooser so the user picks the target app each time.
                                       action = Intent.ACTION_SEND
                                       type = "text/plain"
                                       putExtra(Intent.EXTRA_TEXT, shareLink)
                                   }
                                    activity.startActivity(Intent.createChooser(sendIntent, "Share with"))
                                }
                            )
                        }
                    }
                    // Index-based rows over the current list; each row's callback gets isChat true
                    // from its Chat button and false from a tap on the row itself.
                    items(
                        count = members.size
                    ) { index ->
                        members[index].let { member ->
                            GroupChatMembersItemContent(
                                member = member,
                                onClick = { isChat ->
                                    val chatId = viewModel.chatId
                                    val memberId = member.userId ?: -1L
                                    if (isChat) {
                                        // A member with no userId is logged and opened as -1. The
                                        // Chat button path logs click_chat_details_user and then
                                        // opens a thread with that member through the bridge.
                                        viewModel.analytics.trackService.trackEvent(
                                            "click_chat_details_user",
                                            mapOf("id_group_chat" to chatId, "user_id" to memberId).toJson()
                                        ).enqueue(TrackingRequestCallback)
                                        viewModel.bridge.openThread(activity, memberId)
                                    } else {
                                        // A row tap logs click_chat_details_chat and then opens
                                        // the member's profile; the bridge takes the activity
                                        // first for threads but last for profiles.
                                        viewModel.analytics.trackService.trackEvent(
                                            "click_chat_details_chat",
                                            mapOf("id_group_chat" to chatId, "user_id" to memberId).toJson()
                                        ).enqueue(TrackingRequestCallback)
                                        viewModel.bridge.openProfile(memberId, activity)
                                    }
                                }
                            )
                        }
                    }

                }
                // Attached only while members exist. It reads the LiveData directly rather than
                // the snapshot above, so it works from the latest value when the bottom is
                // reached.
                detailsListState.OnBottomReached {
                    val groupChatModel = viewModel.chatDetailsLiveData.value
                    if (groupChatModel != null) {
                        // A mutable copy of the current members is handed to loadMembers together
                        // with the details model.
                        val members = viewModel.chatDetailsLiveData.value?.members?.toMutableList() ?: mutableListOf()
                        if (members.isNotEmpty()) {
                            // The paging key is the last member's id field, not its userId; a null
                            // id stops paging at this point.
                            val lastMemberId = members.lastOrNull()?.id
                            if (lastMemberId != null) {
                                // The id is stored before the load starts, so further
                                // bottom-reached callbacks with the same last member launch
                                // nothing. After a load keyed by id 40, reaching the bottom again
                                // while the list still ends at 40 is ignored.
                                if (viewModel.repository.lastMemberId != lastMemberId) {
                                    viewModel.repository.lastMemberId = lastMemberId
                                    // Runs on the IO dispatcher in viewModelScope, so the load is
                                    // tied to the view model's lifetime rather than to this
                                    // composable's.
                                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                                        viewModel.loadMembers(
                                            lastMemberId,
                                            members,
                                            groupChatModel
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}

/**
 * Draws the invite row: a circular, tinted person icon followed by a label, with the whole row
 * clickable.
 */
@Composable
fun GroupChatInviteItemContent(
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // RoundedCornerShape(50) means a 50 percent corner radius, which turns the square box into
        // a circle.
        Box(
            modifier = Modifier
                .size(CommonGeometry.Size.xl12)
                .background(
                    color = ColorPalette.Black100,
                    shape = RoundedCornerShape(50)
                ),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.regular_person_fill),
                contentDescription = "",
                colorFilter = ColorFilter.tint(color = ColorPalette.LightGreen500)
            )
        }
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = CommonGeometry.Spacing.xl3),
            text = "Invite to experience",
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.b2Bold,
            textAlign = TextAlign.Start
        )

    }
}

@Composable
fun GroupChatMembersItemContent(
    member: ChatMemberItemEntity,
    onClick: (isChat: Boolean) -> Unit
) {
    // True only when the member has a status whose text is neither null nor empty; it decides both
    // the column's arrangement and whether the second line is drawn.
    val showStatusText = member.status?.text.isNullOrEmpty().not()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The owner id comes from shared preferences with -1 as its default. A null userId
                // always counts as another member, while a match with the owner makes the row tap
                // do nothing.
                val memberId = member.userId
                val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
                if (memberId == null || memberId != ownerId) {
                    onClick(false)
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null image URL is passed on as an empty string.
        NetworkImage(
            modifier = Modifier
                .size(CommonGeometry.Size.xl12)
                .clip(RoundedCornerShape(50)),
            imageUrl = member.image ?: "",
        )
        // With a status line, the name and status are spaced by xs2; with only a name, the text is
        // centred.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = CommonGeometry.Spacing.xl3),
            verticalArrangement = if (showStatusText) Arrangement.spacedBy(CommonGeometry.Spacing.xs2) else Arrangement.Center
        ) {
            Text(
                text = member.name ?: "",
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.b2Regular
            )
            if (showStatusText) {
                // Converts the status's colour string through hexToComposeColor, handing it the
                // primary text colour.
                val statusColor = member.status?.color.hexToComposeColor(LocalCommonColors.current.text.primary)
                Text(
                    text = member.status?.text ?: "",
                    color = statusColor,
                    style = LocalAppTypography.current.c2Regular
                )
            }
        }
        val memberId = member.userId
        val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
        // The Chat button is left out entirely on the owner's own row, using the same
        // null-or-different rule as the row tap.
        if (memberId == null || memberId != ownerId) {
            AppButton(
                text = "Chat",
                style = AppButtonsDefaults.secondary(size = ButtonSize.Small),
                onClick = {
                    val memberId = member.userId
                    val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
                    if (memberId == null || memberId != ownerId) {
                        // The owner check is repeated at click time against the preference value
                        // read then, not the one read during composition.
                        onClick(true)
                    }
                }
            )
        }
    }
}

/**
 * Draws one settings row: an icon, a weighted title and a trailing slot, with the whole padded row
 * clickable.
 */
@Composable
fun GroupChatDetailSettingItemContent(
    iconId: Int,
    iconTint: Color? = null,
    title: String,
    titleColor: Color,
    optionContent: @Composable () -> Unit,
    onClick: () -> Unit
) {
    // Only the leave icon, the square-and-arrow-up drawable, is turned 90 degrees; every other
    // icon is drawn upright.
    val rotate = if (iconId == R.drawable.regular_square_and_arrow_up) 90f else 0f
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(CommonGeometry.Spacing.xl3),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null iconTint gives a null colorFilter, so the drawable keeps its own colours, as in
        // the mute row.
        Image(
            painter = painterResource(id = iconId),
            contentDescription = "",
            modifier = Modifier.rotate(rotate),
            colorFilter = iconTint?.let {
                ColorFilter.tint(it)
            }
        )
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = CommonGeometry.Spacing.xl3),
            text = title,
            color = titleColor,
            style = LocalAppTypography.current.b2Regular
        )
        // The trailing slot is drawn after the weighted title, so it sits at the row's end; the
        // leave row passes an empty slot.
        optionContent.invoke()
    }
}
