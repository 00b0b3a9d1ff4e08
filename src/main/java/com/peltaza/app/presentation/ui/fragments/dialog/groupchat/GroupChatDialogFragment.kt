/*
 * Shows a list of group chats in a Compose view hosted by a fragment, with pull-to-refresh and
 * more loading when the list's bottom is reached. onCreateView builds a ComposeView whose content
 * is GroupChatContent. GroupChatContent reads the view model's chat items and refresh state and
 * draws each entity with GroupChatItem. Every load goes through loadGroupChats: false on resume
 * and on pull-to-refresh, true from the bottom-reached hook. Tapping a row starts
 * GroupChatActivity with that chat's id, and a page-view event is tracked once per created view.
 */
package com.peltaza.app.presentation.ui.fragments.dialog.groupchat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.avatar.Avatar
import com.galmetia.design.system.avatar.AvatarSize
import com.galmetia.design.system.common.OnBottomReached
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.presentation.ui.fragments.dialog.groupchat.entity.GroupChatDialogEntity
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class GroupChatDialogFragment: Fragment() {

    /**
     * Obtained through Koin's viewModel delegate, so the instance belongs to this fragment's view
     * model scope rather than to each composition.
     */
    private val groupChatViewModel: GroupChatDialogViewModel by viewModel()
    private val trackService: TrackService by inject()

    @Composable
    private fun GroupChatContent() {
        AppTheme(false) {
            // items is null until the LiveData has a value, and the let below then emits no rows,
            // so the list starts empty rather than failing.
            val items by groupChatViewModel.chatItemsLiveData.observeAsState()
            // This value drives the swipe indicator at the SwipeRefresh below, so whatever the
            // view model writes to refreshState shows or hides the spinner.
            val isRefreshing by groupChatViewModel.refreshState.collectAsState()

            val listState = rememberLazyListState()

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(LocalCommonColors.current.background.primary),
                contentAlignment = Alignment.TopStart,
            ) {
                SwipeRefresh(
                    state = rememberSwipeRefreshState(isRefreshing),
                    onRefresh = {
                        groupChatViewModel.refreshState.value = true
                        groupChatViewModel.loadGroupChats(false)
                    },
                    modifier = Modifier.fillMaxSize()
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(vertical = Spacing.xl3),
                        verticalArrangement = Arrangement.spacedBy(Spacing.m)
                    ) {
                        items?.let { entities ->
                            items(entities) { entity ->
                                GroupChatItem(
                                    entity = entity,
                                ) { chatId ->
                                    val title = entity.title
                                    // The id from the row becomes the only extra. A row whose
                                    // entity has no id arrives here as -1, so the activity still
                                    // starts, with chat_id set to -1.
                                    startActivity(Intent(context, GroupChatActivity::class.java).apply {
                                       putExtra("chat_id", chatId)
                                    })
                                }
                            }
                        }
                    }

                }

            }
            // Registered on the same listState the LazyColumn uses, so it follows the list's own
            // scroll position; its block asks for more with loadGroupChats(true).
            listState.OnBottomReached {
                groupChatViewModel.loadGroupChats(true)
            }

        }

    }


    @Composable
    private fun GroupChatItem(
        entity: GroupChatDialogEntity,
        onClick: (chatId: Long) -> Unit,
    ) {
        // Only the height of the right-hand column below reads this; the Avatar call names
        // ExtraLarge directly, so both must change together to stay aligned.
        val size = AvatarSize.ExtraLarge
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick(entity.id ?: -1L) }
                .padding(horizontal = Spacing.l),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // A missing image URL is passed as an empty string instead of null.
            Avatar(avatarSize = AvatarSize.ExtraLarge, avatar = entity.imageUrl ?: "") { }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = Spacing.xl3),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = entity.title ?: "",
                    color = LocalCommonColors.current.text.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = LocalAppTypography.current.b1Bold
                )
                Text(
                    text = entity.lastMessage ?: "",
                    color = LocalCommonColors.current.text.secondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = LocalAppTypography.current.c2Regular
                )
            }

            Column(
                modifier = Modifier
                    .height(size.avatarSize),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                AnimatedVisibility(
                    visible = (entity.count ?: 0) > 0,
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    Box(
                        modifier = Modifier
                            .size(18.dp)
                            .background(ColorPalette.Red700, RoundedCornerShape(50)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = entity.count.toString(),
                            color = ColorPalette.White100,
                            style = LocalAppTypography.current.c2Medium,
                        )
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is built in code from the fragment's context, so no layout is inflated and
        // inflater and container go unused.
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            GroupChatContent()
        }

        return composeView

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after returning from a chat, so the list is reloaded in
        // the same way as a pull-to-refresh but without setting the refresh state.
        groupChatViewModel.loadGroupChats(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sent once for each created view, not on each resume; the result is handled by the shared
        // TrackingRequestCallback.
        trackService.trackEvent("pageview_chatrooms").enqueue(TrackingRequestCallback)

    }
}
