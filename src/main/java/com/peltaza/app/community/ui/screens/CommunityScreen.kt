/*
 * Renders the community screen as a nested navigation host with three routes: the community tab,
 * the member list and the chat creation flow, all driven by one CommunityViewModel. The tab shows
 * a placeholder skeleton until the community LiveData has a value. After that it shows a lazy list
 * of a description header and chat cards, and pages in older chats when the list reaches its
 * bottom. Joined state, counts and tutorial state come from the view model's StateFlows, and the
 * view model also carries the analytics service used to track clicks and page views. Chat cards
 * build their overlapping avatar rows through ChatAvatarsItem, and a few composable lambdas hold
 * reusable list, overlay and dropdown content.
 */
package com.peltaza.app.community.ui.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.zIndex
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavHostController
import androidx.navigation.navigate
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.button.iconbutton.IconButtonSize
import com.galmetia.design.system.common.AnimatedSlideNavHost
import com.galmetia.design.system.common.OnBottomReached
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.community.entity.CommunityChatEntity
import com.peltaza.app.community.entity.CommunityItemEntity
import com.peltaza.app.community.ui.CommunityViewModel
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.VerticalScrollConsumer
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.placeholder.placeholder
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry.Spacing

/**
 * Draws the given avatar URLs as overlapping 24 dp circles, with an optional "and N more" label
 * after them. N is size minus the number of avatars shown, so 6 avatars with size 8 read "and 2
 * more". Callers must keep size at least avatars.size, or the label shows a negative count.
 */
@Composable
fun ChatAvatarsItem(avatars: List<String>, moreText: Boolean, size: Int) {
    // Negative main axis spacing makes the avatars overlap
    FlowRow(
        modifier = Modifier.padding(bottom = CommonGeometry.Spacing.m),
        mainAxisSpacing = -CommonGeometry.Spacing.m,
        crossAxisSpacing = CommonGeometry.Spacing.m
    ) {
        // Earlier avatars get a higher zIndex, so each one is drawn over the next. With 3 avatars
        // the z values are 3, 2 and 1, and the first avatar sits on top of the overlap.
        avatars.forEachIndexed { index, avatar ->
            NetworkImage(
                Modifier
                    .size(width = 24.dp, height = 24.dp)
                    .clip(RoundedCornerShape(50))
                    .zIndex((avatars.size - index).toFloat()),
                avatar
            )
        }

        // The label appears only when the caller reports that users were left out. Its extra start
        // padding sets it apart from the last avatar despite the negative spacing.
        if (moreText) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(start = CommonGeometry.Spacing.xl3),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "and ${size - avatars.size} more",
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(top = CommonGeometry.Spacing.xs),
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.c2Regular,
                )
            }
        }
    }
}

/**
 * Hosts the community's own navigation graph inside a full-size background box. The community
 * entity is observed here, outside the graph, so the tab route switches from the skeleton to the
 * content as soon as the LiveData first emits a value.
 */
@Composable
fun CommunityScreen(activity: Activity?, viewModel: CommunityViewModel) {
    val communityEntity by viewModel.communityLiveData.observeAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalCommonColors.current.background.primary),
        contentAlignment = Alignment.TopStart
    ) {
        // The controller is remembered, so the current route and back stack survive recomposition.
        // It is passed down so nested screens can move between the three routes.
        val navController = rememberAnimatedNavController()

        AnimatedSlideNavHost(
            navController = navController,
            startDestination = "community_tab"
        ) {
            composable(route = "community_tab") {
                // The value is copied into a local so the null check can smart cast; a delegated
                // property cannot be smart cast.
                val entity = communityEntity
                if (entity == null) {
                    CommunityEmptyState()
                } else {
                    CommunityContent(entity, activity, navController, viewModel)
                }
            }
            composable(route = "chat_members") {
                // A null key runs the effect once when this route enters composition, not on
                // every recomposition. Only null counts as not loaded; an empty member list is
                // kept and not reloaded.
                LaunchedEffect(null) {
                    if (viewModel.communityMembersLiveData.value == null) {
                        viewModel.loadCommunityMembers(null)
                    }
                }
                CommunityMembersScreen(activity, navController, viewModel)
            }
            composable(route = "create_chat") {
                // The page view is tracked once per entry into composition. The screen composes
                // in the same pass and does not wait for tracking.
                LaunchedEffect(null) {
                    viewModel.analytics.trackService
                        .trackEvent("pageview_chat_room_create_flow")
                        .enqueue(TrackingRequestCallback)
                }
                CommunityCreateChatScreen(navController, viewModel)
            }
        }
    }
}

/**
 * Loading skeleton shown while the community entity is null. It has a header block taking 30% of
 * the height, bars for the title, description and member count drawn as always-visible
 * placeholders, and a closing divider.
 */
@Composable
private fun CommunityEmptyState() {
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.3f)
                .placeholder(
                    visible = true,
                    color = LocalCommonColors.current.fill.quaternary
                )
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(CommonGeometry.Spacing.xl3),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3),
            horizontalAlignment = Alignment.Start
        ) {
            // loading title
            Box(
                modifier = Modifier
                    .size(
                        width = 328.dp,
                        height = 38.dp
                    )
                    .placeholder(
                        visible = true,
                        color = LocalCommonColors.current.fill.quaternary
                    )
            )

            // loading description
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .placeholder(
                        visible = true,
                        color = LocalCommonColors.current.fill.quaternary
                    )
            )

            // loading members
            Box(
                modifier = Modifier
                    .size(
                        width = 96.dp,
                        height = 20.dp
                    )
                    .placeholder(
                        visible = true,
                        color = LocalCommonColors.current.fill.quaternary
                    )
            )
        }

        Divider(
            Modifier.fillMaxWidth(),
            color = LocalCommonColors.current.fill.quaternary,
        )
    }
}

/**
 * One chat card: a rounded, tinted box with the chat title, its info label and an avatar row,
 * clickable as a whole. Padding comes before background, so the tint is inset and neighbouring
 * cards are separated by the vertical padding. The click area is the inset card only.
 */
@Composable
internal fun ChatItem(entity: CommunityChatEntity, onClick: (entity: CommunityChatEntity) -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 86.dp)
            .padding(
                horizontal = CommonGeometry.Spacing.xl3,
                vertical = CommonGeometry.Spacing.xs,
            )
            .background(
                color = LocalCommonColors.current.fill.quaternary,
                shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3)
            )
            .clickable { onClick(entity) },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.padding(CommonGeometry.Spacing.xl3),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
                horizontalAlignment = Alignment.Start,
            ) {
                // Each null part becomes an empty string, and the space between the two parts is
                // always present.
                Text(
                    text = "${entity.title ?: ""} ${entity.infoLabel ?: ""}",
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.b1Bold,
                )

                // This flag is set from inside the mapping lambda below. mapIndexedNotNull runs
                // eagerly, so the flag is final before ChatAvatarsItem reads it.
                var displayTextMoreAvatars = false
                // Keeps the images of users at indices 0 to 5, so at most six avatars, and raises
                // the flag once index 6 is reached. Null images are dropped as well. With 8 users
                // that all have images, this yields 6 avatars, sets the flag, and the label reads
                // "and 2 more".
                val chatUserImages = entity.users?.mapIndexedNotNull { index, user ->
                    when {
                        index <= 5 -> user.image
                        else -> {
                            displayTextMoreAvatars = true
                            null
                        }
                    }
                }

                // No avatar row is drawn when the chat has no users or none of the first six has
                // an image.
                if (!chatUserImages.isNullOrEmpty()) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        ChatAvatarsItem(
                            avatars = chatUserImages,
                            moreText = displayTextMoreAvatars,
                            size = entity.users.size
                        )
                    }
                }
            }
        }

        // The icon is drawn after the row inside a TopStart-aligned Box, so the pin overlays the
        // card's top-start corner above the content. Any value other than true shows nothing.
        when (entity.isPinned) {
            true -> {
                Image(
                    painter = painterResource(id = R.drawable.b_pin_fill),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp)
                )
            }
            else -> {
                // do nothing
            }
        }
    }
}

/**
 * Overflow menu pinned to the top-end of the enclosing Box through its BoxScope receiver. The open
 * flag is remembered, so the expanded state survives recomposition.
 */
@Composable
private fun BoxScope.MenuContent(communityViewModel: CommunityViewModel) {
    Column(
        modifier = Modifier.align(Alignment.TopEnd),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val open = remember { mutableStateOf(false) }
        AppIconButton(
            style = AppIconButtonDefaults.overlaySecondary(size = IconButtonSize.Medium),
            icon = Icons.Default.MoreVert,
            onClick = MenuExpandOpen(open)
        )

        // Leave is the only item; its click also closes the menu.
        DropdownMenu(expanded = open.value, onDismissRequest = MenuExpandClose(open)) {
            with(MenuDropdownContent(communityViewModel, open)) { invoke() }
        }
    }
}

/**
 * Loaded community view: a lazy list with the description header and one card per loaded chat,
 * paging triggered at the bottom, and a floating Start Chat button. It reads the chat list, joined
 * state, count of chats that can still be created, and tutorial state from the view model. While
 * the tutorial value is anything but -1, the list's scrolling goes through VerticalScrollConsumer
 * and back presses are swallowed.
 */
@Composable
private fun CommunityContent(
    entity: CommunityItemEntity,
    activity: Activity?,
    navController: NavHostController,
    communityViewModel: CommunityViewModel,
) {
    val communityChatEntitiesList by communityViewModel.communityChatsLiveData.observeAsState()
    val isJoined: Boolean by communityViewModel.joinedStateFlow.collectAsState()
    val chatsAvailableToCreate by communityViewModel.availableCreateCountFlow.collectAsState()
    val listState = rememberLazyListState()
    val isCardVisible by communityViewModel.tutorialStateFlow.collectAsState()

    // BackHandler stays in composition only while this condition holds, so back navigation works
    // again as soon as the tutorial state becomes -1.
    if (isCardVisible != -1) {
        // Blocks back navigation while the tutorial is shown
        BackHandler { }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier
                .then(
                    when {
                        // VerticalScrollConsumer is attached only during the tutorial. Otherwise
                        // the plain Modifier adds nothing to the list.
                        isCardVisible != -1 -> {
                            Modifier.nestedScroll(VerticalScrollConsumer)
                        }
                        else -> Modifier
                    }
                ),
            state = listState,
            contentPadding = PaddingValues(bottom = CommonGeometry.Spacing.xl3)
        ) {
            // The description block and its divider are a list item, so they scroll away with the
            // chats instead of staying fixed.
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // isJoined is passed as hideStartButton, so the Join button disappears once
                    // the user has joined.
                    DescriptionItem(
                        navController,
                        entity = entity,
                        communityViewModel = communityViewModel,
                        hideStartButton = isJoined
                    )
                    Divider(
                        Modifier.padding(
                            vertical = CommonGeometry.Spacing.m,
                            horizontal = CommonGeometry.Spacing.xl3
                        )
                    )
                }
            }
            // Before the first load the chat list is null; it is treated as empty, so only the
            // header shows.
            val chats = communityChatEntitiesList ?: emptyList()
            // Items are identified by position only, and each receives the whole list plus its
            // index.
            items(chats.size) { index ->
                CommunityChatItemContent(chats, index, activity, communityViewModel)
            }
        }

        listState.OnBottomReached {
            // Once per last chat, the page older than it (as CommunityContentLoadMore): lastChatTs, which
            // loadMoreChats sends, was never set, so each arrival at the bottom appended the newest page again.
            val toTimestamp = communityViewModel.communityChatsLiveData.value?.lastOrNull()?.ts
            // Worked case: the last loaded chat has ts 1000 and lastChatTs is null. The first
            // bottom hit records 1000 and loads. Later hits do nothing while 1000 is still last.
            // Once the older page arrives and the last ts is 900, the next hit loads again. With
            // no chats toTimestamp is null, so nothing loads while lastChatTs is also null.
            if (communityViewModel.lastChatTs != toTimestamp) {
                communityViewModel.lastChatTs = toTimestamp
                communityViewModel.loadMoreChats()
            }
        }

        // Start Chat appears only for joined users who may still create chats. It fades in and out
        // at the bottom-end, over the list.
        AnimatedVisibility(
            visible = isJoined && chatsAvailableToCreate > 0,
            modifier = Modifier
                .align(Alignment.BottomEnd),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Row(
                modifier = Modifier.padding(end = CommonGeometry.Spacing.xl3),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The click is tracked with the community id as JSON before navigating. The
                // create_chat route then tracks its own page view, so one tap sends two events.
                AppButton(
                    text = "Start Chat",
                    style = AppButtonsDefaults.primary(),
                    onClick = {
                        communityViewModel.analytics.trackService.trackEvent(
                            "click_community_create_chat_room",
                            mapOf("id" to communityViewModel.communityId).toJson()
                        ).enqueue(TrackingRequestCallback)
                        navController.navigate("create_chat")
                    },
                )
            }
        }
    }
}

/**
 * Header block with the title, subtitle, a clickable member count and the Join button. Null entity
 * fields show as empty text.
 */
@Composable
private fun DescriptionItem(
    navController: NavHostController,
    entity: CommunityItemEntity?,
    communityViewModel: CommunityViewModel,
    hideStartButton: Boolean
) {
    // The State object is kept alongside its value because CommunityMembersClick takes the State
    // rather than a snapshot of the count.
    val countState = communityViewModel.joinsCountFlow
        .collectAsState()
    val count by countState

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(CommonGeometry.Spacing.xl3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = entity?.title ?: "",
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.h1Bold,
        )

        Text(
            text = entity?.subTitle ?: "",
            modifier = Modifier.padding(
                top = CommonGeometry.Spacing.m
            ),
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.b2Regular,
        )

        // The member row is left out entirely at zero members, so there is nothing to click into.
        if (count > 0) {
            Row(
                modifier = Modifier
                    .padding(top = CommonGeometry.Spacing.xl3)
                    // The click is tracked, then the member list opens.
                    .clickable(onClick = CommunityMembersClick(communityViewModel, navController, countState)),
                horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_regular_person_2_fill),
                    contentDescription = ""
                )

                Text(
                    text = "$count members",
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.b2Bold,
                )
            }
        }

        // The Join button collapses with animation once hideStartButton becomes true.
        AnimatedVisibility(visible = !hideStartButton) {
            AppButton(
                text = "Join",
                style = AppButtonsDefaults.primary(),
                onClick = CommunityJoinClick(communityViewModel),
            )
        }
    }
}

/**
 * Reusable LazyColumn item content: a "Chat rooms" heading with xl3 padding on all sides.
 */
private val chatRoomsTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(text = "Chat rooms",
        style = LocalAppTypography.current.h2Bold,
        color = LocalCommonColors.current.text.primary,
        modifier = Modifier
            .padding(Spacing.xl3))
}

/**
 * Reusable LazyColumn item content: a full-width divider in the quaternary fill colour.
 */
private val chatRoomsDividerItem: @Composable LazyItemScope.() -> Unit = {
    Divider(color = LocalCommonColors.current.fill.quaternary, modifier = Modifier.fillMaxWidth())
}

/**
 * A fixed 192 dp, full-width dark box, shaped for use as AnimatedVisibility content.
 */
private val animatedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(modifier = Modifier
        .fillMaxWidth(1f)
        .height(192.dp)
        .background(ColorPalette.Black64))
}

/**
 * Row content for a Leave entry; the RowScope receiver fits the content slot of Material's
 * DropdownMenuItem. The icon is rotated 90 degrees and tinted with the same red as the text, and
 * the text takes all remaining width through its weight.
 */
internal val leaveDropdownItem: @Composable RowScope.() -> Unit = {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Spacing.m),
        verticalAlignment = Alignment.CenterVertically) {
        Image(painter = painterResource(id = R.drawable.regular_square_and_arrow_up), contentDescription = "", modifier = Modifier
            .size(24.dp)
            .rotate(90f),
            colorFilter = ColorFilter.tint(ColorPalette.Red500))
        Text(
            text = "Leave",
            style = LocalAppTypography.current.b1Regular,
            color = ColorPalette.Red500,
            modifier = Modifier
                .weight(1f))
    }
}
