/*
 * Shows one experience by id. onCreate reads the launch arguments into fields and asks the view
 * model to load the experience, and onCreateView hosts a Compose tree whose root builds a small
 * navigation graph: the main page, a join "request" dialog, a request list and a participants
 * list. isOwn, fromChat and showRequests decide which controls appear and what they do. Counts,
 * tutorial state and join-button state come from view model flows and LiveData. The root also
 * watches the back stack and sends a join request when the request dialog closes. Several
 * interactions enqueue tracking events.
 */
package com.peltaza.app.experienceV2.ui.page

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavHostController
import androidx.navigation.currentBackStackEntryFlow
import androidx.navigation.navigate
import androidx.navigation.route
import androidx.navigation.compose.dialog
import androidx.transition.Slide
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonIconGravity
import com.galmetia.design.system.button.iconbutton.AppIconButton
import com.galmetia.design.system.button.iconbutton.AppIconButtonDefaults
import com.galmetia.design.system.button.iconbutton.IconButtonSize
import com.galmetia.design.system.common.AnimatedSlideNavHost
import com.galmetia.design.system.tags.SimpleTag
import com.galmetia.design.system.tags.TagContainer
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity
import com.peltaza.app.experienceV2.remote.response.JoinExperienceResponse
import com.peltaza.app.ui.compose.NetworkImage
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.koin.androidx.viewmodel.ext.android.viewModel

class ExperiencePageFragmentV2 : Fragment() {
    companion object {
        /**
         * Builds the fragment with its arguments bundle. The keys must match the ones onCreate
         * reads. A null flag is stored as null, and Bundle.getBoolean returns its default false
         * for it, so null behaves like false.
         */
        fun newInstance(
            id: Long,
            own: Boolean,
            fromChat: Boolean? = false,
            experienceRequestsOpened: Boolean? = false,
        ): ExperiencePageFragmentV2 {
            return ExperiencePageFragmentV2().apply {
                arguments = bundleOf(
                    "experience_id" to id,
                    "experience_is_own" to own,
                    "experience_from_chat" to fromChat,
                    "experience_requests" to experienceRequestsOpened
                )
            }
        }
    }

    /**
     * Resolved lazily through Koin's fragment delegate, so the same view model instance serves
     * every composable in this fragment.
     */
    val viewModel: ExperiencePageViewModelV2 by viewModel()
    /**
     * isOwn, fromChat and showRequests are set once in onCreate, before any composition. They are
     * plain fields, not Compose state, so changing them later would not recompose anything.
     */
    private var isOwn = false
    private var fromChat = false
    private var showRequests = false
    /**
     * Plain field rather than Compose state, so writing it during composition triggers no
     * recomposition. It keeps the route seen on the previous pass, starting empty, and the
     * back-stack check in ExperiencePageV2Content compares against it.
     */
    private var navLastBackStackRoute = ""

    @OptIn(ExperimentalAnimationApi::class, ExperimentalComposeUiApi::class)
    @SuppressLint("CoroutineCreationDuringComposition")
    @Composable
    fun ExperiencePageV2Content() {
        // observeAsState starts at null until the LiveData emits, so entity is null on the first
        // frames and every consumer below has to accept null.
        val liveData = viewModel.experiencePageLiveData.observeAsState()
        val entity = liveData.value?.experience
        // This scope is tied to the composition and is handed to RequestListLauncher when the page
        // opens with requests shown.
        val scope = rememberCoroutineScope()

        // Tracking runs in an effect keyed on the experience id, so one event is enqueued once the
        // experience has loaded.
        LaunchedEffect(entity?.id) {
            if (entity?.id != null) {
                if (isOwn) {
                    viewModel.trackService
                        .trackEvent("pageview_my_experience", mapOf("id" to entity?.id).toJson())
                        .enqueue(TrackingRequestCallback)
                } else {
                    // The joined flag is read once, when the effect starts for this id. A later
                    // change in join status does not send another page view, because the effect is
                    // keyed only on the id.
                    val joined =
                        if (viewModel.joinEntity?.joinStatus == JoinExperienceResponse.JoinExperienceStatus.ALREADY) "1" else "0"
                    viewModel.trackService.trackEvent(
                        "pageview_Experience",
                        mapOf("id" to entity?.id, "joined" to joined).toJson(),
                        entity?.userId
                    ).enqueue(TrackingRequestCallback)
                }
            }
        }

        // The controller is remembered, so the back stack survives recomposition; the same
        // instance is passed to every destination and button below.
        val navController = rememberAnimatedNavController()

        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxSize()
                .background(color = LocalCommonColors.current.background.primary),
        ) {
            // initial = null keeps the route check below from running before the controller has
            // published its first entry.
            val navBackStackEntry by navController.currentBackStackEntryFlow.collectAsState(
                initial = null
            )

            // This block runs on each recomposition after the first back stack entry arrives. The
            // field still holds the route from the previous pass, so a "request" value here, with a
            // different current route, means the request dialog was just left. The join request is
            // then sent only if the user has
            // not already joined and at least one icebreaker exists.
            if (navBackStackEntry != null) {
                // Leaving the request dialog sends the join request with the first icebreaker
                if (navLastBackStackRoute.equals("request", true) &&
                    !navBackStackEntry?.destination?.route.equals("request", true)
                ) {
                    // Users who have already joined never send a second request from here.
                    if (viewModel.joinEntity?.joinStatus != JoinExperienceResponse.JoinExperienceStatus.ALREADY) {
                        // Reads the LiveData's current value directly instead of the observed
                        // state. A missing experience id is sent as -1L and a missing icebreaker
                        // value as an empty string.
                        viewModel.experiencePageLiveData.value?.let { state ->
                            state.experience?.id?.toLong().let { id ->
                                val icebreaker = state.icebreakers?.firstOrNull()
                                val text = icebreaker?.value
                                if (icebreaker != null) {
                                    viewModel.sendRequest(id ?: -1L, text ?: "")
                                }
                            }
                        }
                    }
                }

                // Recording the route after the comparison is required. Updating it first would
                // make the previous and current routes always equal, so leaving the dialog would
                // never be detected.
                navLastBackStackRoute = navBackStackEntry?.destination?.route ?: ""
            }

            // "experience" is the start destination. The other routes are reached only through
            // navigate calls made by the buttons and actions this file passes navController to.
            AnimatedSlideNavHost(navController, "experience") {
                composable("experience") {
                    ExperiencePageV2MainContent(this@ExperiencePageFragmentV2, entity, navController)
                }

                // usePlatformDefaultWidth = false lets the dialog content size itself instead of
                // being held to the platform's default dialog width.
                dialog(
                    "request", dialogProperties = DialogProperties(
                        usePlatformDefaultWidth = false
                    )
                ) {
                    ExperiencePageV2JoinAction(this@ExperiencePageFragmentV2, navController)
                }

                composable("request_list") {
                    ExperiencePageV2RequestListContent(this@ExperiencePageFragmentV2, navController, entity)
                }

                composable("participants_list") {
                    ExperiencePageNavContent(this@ExperiencePageFragmentV2, navController, entity)
                }
            }
        }

        if (showRequests) {
            // The constant key runs the effect once while this call stays in composition, not on
            // each recomposition. It opens the request list when the fragment was created with
            // requests opened.
            LaunchedEffect(null) {
                // The launcher object is built with the scope and controller, then invoked
                // immediately.
                RequestListLauncher(scope, navController)()
            }
        }
    }

    /**
     * Owner buttons. Requests always shows, with a red badge. Chat shows only when the experience
     * has chat data. Participants shows with a plain count. showAll is passed as each row's enable
     * flag, which dims the row to half alpha when false.
     */
    @Composable
    fun ButtonsContent(
        entity: ExperienceEntity?,
        navController: NavHostController,
        showAll: Boolean,
    ) {
        // Each count is collected as Compose state, so a new value from the view model recomposes
        // only this block.
        val joinsCount by viewModel.joinsCount.collectAsState()
        val requestsCount by viewModel.requestCount.collectAsState()
        val chatCount by viewModel.chatCount.collectAsState()
        val isChatEnabled = entity?.chatData != null;
        Column(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = CommonGeometry.Spacing.xl3,
                    end = CommonGeometry.Spacing.xl3,
                    top = CommonGeometry.Spacing.xl12,
                    bottom = CommonGeometry.Spacing.xl6
                ),
            Arrangement.spacedBy(CommonGeometry.Spacing.m),
            Alignment.Start
        ) {
            ExperiencePageButton(
                "Requests",
                painterResource(R.drawable.person_fill_questionmark),
                painterResource(R.drawable.bold_chevron_right),
                requestsCount,
                true,
                showAll,
                ButtonsContentRequestsAction(this@ExperiencePageFragmentV2, entity, navController)
            )
            if (isChatEnabled) {
                ExperiencePageButton(
                    "Chat room",
                    painterResource(R.drawable.b_bubble_left_fill),
                    painterResource(R.drawable.bold_chevron_right),
                    chatCount,
                    false,
                    showAll
                ) {
                    // A page opened from chat goes back to it; otherwise the chat room opens.
                    if (fromChat) activity?.onBackPressed() else ButtonsContentChatRoomAction(this@ExperiencePageFragmentV2, entity)()
                }
            }
            ExperiencePageButton(
                "Participants",
                painterResource(R.drawable.ic_regular_person_2_fill),
                painterResource(R.drawable.bold_chevron_right),
                joinsCount,
                false,
                showAll,
                ButtonsContentParticipantsAction(this@ExperiencePageFragmentV2, entity, navController)
            )
        }
    }

    /**
     * Shown to non-owners. The host's avatar opens their profile, and a "+N" bubble titled "All"
     * follows only when at least one person has joined. For example, joinsCount 3 shows "+3",
     * while 0 shows the host alone.
     */
    @Composable
    fun HostContent(
        user: SimpleUser,
        navController: NavHostController,
    ) {
        val joinsCount by viewModel.joinsCount.collectAsState()
        Column(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = CommonGeometry.Spacing.xl3,
                    end = CommonGeometry.Spacing.xl3,
                    top = CommonGeometry.Spacing.xl6,
                    bottom = CommonGeometry.Spacing.xl19
                ),
            Arrangement.Top,
            Alignment.Start
        ) {
            Text("Participants", color = LocalCommonColors.current.text.primary, style = LocalAppTypography.current.b2Regular)
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = CommonGeometry.Spacing.l),
                Arrangement.spacedBy(CommonGeometry.Spacing.m),
                Alignment.CenterVertically
            ) {
                HostContentItem(
                    user,
                    user.name,
                    onClick = HostItemProfileClick(HostOpenProfileAction(this@ExperiencePageFragmentV2, user))
                )
                if (joinsCount > 0) {
                    HostContentItem(
                        title = "All",
                        joinCount = joinsCount,
                        onClick = HostItemAllParticipantsClick(HostParticipantsNavAction(navController))
                    )
                }
            }
        }
    }

    /**
     * Page body: a scrolling list of item wrappers with the join button, close button and menu
     * drawn over it in the same Box. Later children of the Box draw on top of the list.
     */
    @Composable
    fun MainExperienceContent(
        entity: ExperienceEntity?,
        navController: NavHostController,
    ) {
        val tutorialState by viewModel.tutorialState.collectAsState()
        val listState = rememberLazyListState()
        var previousScrollOffset = 0f
        var previousFirstVisibleItemIndex = 0
        // The cover's parallax offset and the last seen scroll offset (ExperienceCoverItem).
        val scrolledY = remember { Ref.FloatRef() }
        // Ref boxes are remembered so their values persist across recompositions, and writing to
        // them triggers no recomposition.
        val previousOffset = remember { Ref.IntRef() }
        // Any tutorial state other than -1 installs the empty back handler.
        if (tutorialState != -1) {
            // Back presses are swallowed while the tutorial is active
            BackHandler {}
        }

        Box(
            contentAlignment = Alignment.TopStart, modifier = Modifier.fillMaxSize()
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                item {
                    // This first item has no content of its own. On each layout pass it reports
                    // where its parent sits in the root, along with the list's first visible
                    // index.
                    Box(Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned { contentCoordinates ->
                            val parentCoordinates = contentCoordinates.parentCoordinates
                            if (parentCoordinates != null) {
                                val scrollOffset = parentCoordinates.positionInRoot()
                                previousFirstVisibleItemIndex = listState.firstVisibleItemIndex
                                previousScrollOffset = scrollOffset.y
                            }
                        })
                }
                // Each item is a wrapper object built with its inputs and then invoked with the
                // LazyItemScope, so the wrapper draws inside the list item.
                item { ExperienceCoverItem(entity, this@ExperiencePageFragmentV2, scrolledY, listState, previousOffset)(this) }
                item { ExperienceTitleItem(entity)(this) }
                item { ExperienceDescriptionItem(entity)(this) }
                item { ExperienceTagsItem(this@ExperiencePageFragmentV2, entity)(this) }
                // Moderation notice only for the owner while the experience is in REVIEW. Other
                // owners and all visitors skip it.
                if (isOwn && entity?.getModeration() == ExperienceEntity.Moderation.REVIEW) {
                    item { ExperienceModerationItem(this@ExperiencePageFragmentV2)(this) }
                }
                // The owner gets the requests/chat/participants buttons, everyone else the host.
                if (isOwn) {
                    item { ExperienceOwnerButtonsItem(this@ExperiencePageFragmentV2, entity, navController)(this) }
                } else {
                    // With no host user loaded yet, no host item is added, so the list ends at the
                    // tags.
                    entity?.user?.let { user ->
                        item { ExperienceHostItem(this@ExperiencePageFragmentV2, user, navController)(this) }
                    }
                }
            }

            // The join area is a BoxScope extension and aligns itself to the bottom of this Box,
            // over the list.
            if (!isOwn) {
                JoinButtonContent(
                    navController,
                    entity,
                )
            }

            NavButton(
                Modifier
                    .align(Alignment.TopStart)
                    .padding(CommonGeometry.Spacing.xl3),
                painterResource(R.drawable.bold_xmark)
            ) {
                // Closing uses the activity's back press, so a page opened from chat returns there
                // like any other back navigation.
                requireActivity().onBackPressed()
            }
            MenuContent(entity)
        }
    }

    /**
     * Static centered notice. It has no inputs and reads no view model state.
     */
    @Composable
    fun ModerateStatusContent() {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = CommonGeometry.Spacing.xl3,
                    end = CommonGeometry.Spacing.xl3,
                    top = CommonGeometry.Spacing.xl12
                ),
            Arrangement.Top,
            Alignment.Start
        ) {
            Text(
                "All experience must be moderated for people join",
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.h3Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }

    /**
     * Builds the tag list from the experience. Type 2 adds "Group Activity", and owners also see
     * "In review" while moderation is REVIEW. For example, an owner with type 2 in review gets
     * [Group Activity, In review]; a visitor with type 1 gets an empty list.
     */
    @Composable
    fun TagsContent(entity: ExperienceEntity?) {
        val isOnline = entity?.online == true
        val inReviewTag = SimpleTag(1, "In review", false)
        val typeTag =
            if (entity?.type == 2) SimpleTag(2, "Group Activity", false) else null

        val tags = arrayListOf<SimpleTag>()
        if (isOwn) {
            typeTag?.let { tags.add(it) }
            if (entity?.getModeration() == ExperienceEntity.Moderation.REVIEW) tags.add(inReviewTag)
        } else {
            typeTag?.let { tags.add(it) }
        }

        Column(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = CommonGeometry.Spacing.xl3,
                    end = CommonGeometry.Spacing.xl3,
                    top = CommonGeometry.Spacing.xl8
                ),
            Arrangement.Top,
            Alignment.Start
        ) {
            TagContainer(

                tags = tags, theme = LocalGlobalTheme.current.tagTheme.default
            )
        }
    }

    @Composable
    fun BoxScope.JoinButtonContent(
        navigation: NavHostController,
        experience: ExperienceEntity?,
    ) {
        // With no state yet, the title is empty, the button is enabled because only an explicit
        // false disables it, and no share button shows.
        val joinButtonState by viewModel.joinButtonLiveData.observeAsState()

        val shareText = experience?.shareLink
        Column(
            Modifier
                .fillMaxWidth()
                .background(color = LocalCommonColors.current.background.primary)
                .align(Alignment.BottomCenter)
                .padding(
                    start = CommonGeometry.Spacing.xl3,
                    end = CommonGeometry.Spacing.xl3,
                    bottom = CommonGeometry.Spacing.m
                ),
            Arrangement.spacedBy(CommonGeometry.Spacing.m),
            Alignment.Start
        ) {
            // shareTop chooses the layout. True puts a primary "Invite fam" share above a
            // secondary join button. False puts a primary join button above a secondary "Share".
            // Null shows no share button and a primary join button.
            if (!shareText.isNullOrEmpty() && joinButtonState?.shareTop == true) ShareButton(
                true,
                "Invite fam",
                experience?.id,
                shareText
            )

            AppButton(
                text = joinButtonState?.title ?: "",
                modifier = (Modifier).fillMaxWidth(),
                enabled = joinButtonState?.enabled != false,
                style = if (joinButtonState?.shareTop == true) AppButtonsDefaults.secondary() else AppButtonsDefaults.primary(),
                onClick = {
                    viewModel.trackService.trackEvent(
                        "click_Experience_join",
                        mapOf("id" to experience?.id).toJson(),
                        experience?.userId
                    ).enqueue(TrackingRequestCallback)

                    if (!fromChat) {
                        viewModel.trackService.trackEvent(
                            "click_tutorial_flow_complete",
                            mapOf("target_action" to "1").toJson(), "join_experience"
                        )
                            .enqueue(TrackingRequestCallback)
                        // The tutorial is marked complete before the dialog opens. Leaving the
                        // "request" dialog is what makes ExperiencePageV2Content send the join
                        // request.
                        viewModel.completeTutorial()
                        navigation.navigate("request")
                    } else {
                        // When opened from chat, the join button only returns to the chat screen
                        // and does not open the request dialog.
                        activity?.onBackPressed()
                    }
                })

            if (!shareText.isNullOrEmpty() && joinButtonState?.shareTop == false) ShareButton(
                false,
                "Share",
                experience?.id,
                shareText
            )
        }
    }

    /**
     * Top-end overlay. Owners with a non-empty share link get a share icon that tracks and opens
     * the system share sheet, and everyone gets an ellipsis button that toggles a dropdown.
     */
    @Composable
    fun BoxScope.MenuContent(
        experience: ExperienceEntity?,
    ) {
        Row(
            (Modifier).align(Alignment.TopEnd),
            Arrangement.spacedBy(CommonGeometry.Spacing.m),
            Alignment.CenterVertically
        ) {
            val shareText: String = experience?.shareLink ?: ""
            if (isOwn && shareText.isNotEmpty()) AppIconButton(
                onClick = {
                    viewModel.trackService.trackEvent(
                        "click_my_experience_share", mapOf("id" to experience?.id).toJson()
                    ).enqueue(TrackingRequestCallback)
                    openShareLink(shareText)
                },
                icon = Icons.Default.Share,
                style = AppIconButtonDefaults.secondary(IconButtonSize.Small)
            )

            Column(
                (Modifier).padding(CommonGeometry.Spacing.xl3),
                Arrangement.spacedBy(CommonGeometry.Spacing.xs),
                Alignment.Start
            ) {
                // The menu's open flag is remembered per composition, so it resets when this
                // content leaves composition. Both the dismiss callback and the item click close
                // it.
                var showMenu by remember { mutableStateOf(false) }
                NavButton(
                    painter = painterResource(R.drawable.regular_ellipsis),
                    onClick = { showMenu = true }
                )

                DropdownMenu(
                    expanded = showMenu,
                    onDismissRequest = {
                        showMenu = false
                    },
                ) {
                    DropdownMenuItem(onClick = {
                        showMenu = false
                    }) {
                        Text(text = "Edit")
                    }
                }
            }
        }
    }

    /**
     * onTop picks both the style and the event name. The top variant is primary and tracked as an
     * invite; the bottom variant is secondary and tracked as a share.
     */
    @Composable
    fun ShareButton(
        onTop: Boolean,
        title: String,
        experienceId: Int?,
        shareLink: String,
    ) {
        AppButton(text = title,
            modifier = (Modifier).fillMaxWidth(),
            style = if (onTop) AppButtonsDefaults.primary() else AppButtonsDefaults.secondary(),
            leading = Icons.Default.Share,
            iconGravity = ButtonIconGravity.Sticky,
            onClick = {
                viewModel.trackService.trackEvent(
                    if (onTop) "click_Experience_invite" else "click_Experience_share",
                    mapOf("id" to experienceId).toJson()
                ).enqueue(TrackingRequestCallback)
                openShareLink(shareLink)
            })
    }

    /**
     * One tappable row: leading icon, title filling the free width, an optional count badge and a
     * trailing chevron. The click goes through ExperiencePageButtonAction together with the enable
     * flag.
     */
    @Composable
    fun ExperiencePageButton(
        title: String,
        leading: Painter,
        trailing: Painter,
        count: Int,
        redCount: Boolean,
        enable: Boolean,
        onClick: () -> Unit,
    ) {
        // alpha is applied after background, clickable and padding in the chain, so it fades only
        // the row's content. The rounded background keeps full opacity.
        val alpha = if (enable) 1f else 0.5f
        Row(
            Modifier
                .fillMaxWidth()
                .background(
                    color = LocalCommonColors.current.fill.quaternary,
                    shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl)
                )
                .clickable(onClick = ExperiencePageButtonAction(enable, onClick))
                .padding(
                    horizontal = CommonGeometry.Spacing.xl3,
                    vertical = CommonGeometry.Spacing.xl5
                )
                .alpha(alpha),
            Arrangement.Start,
            Alignment.CenterVertically,
        ) {
            Image(
                painter = leading,
                contentDescription = "",
                modifier = (Modifier)
                    .size(CommonGeometry.Size.xl7)
            )

            Text(
                title,
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.b1Regular,
                modifier = (Modifier)
                    .weight(1f)
                    .padding(start = CommonGeometry.Spacing.xl3)
            )
            // A zero or negative count hides the badge. With redCount it is a 24dp red circle with
            // white text; otherwise the number is drawn as plain secondary text.
            if (count > 0) {
                Box(
                    if (redCount) {
                        (Modifier)
                            .size(24.dp)
                            .background(
                                color = ColorPalette.Red500,
                                shape = RoundedCornerShape(50)
                            )
                    } else Modifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        count.toString(),
                        modifier = (Modifier).align(Alignment.Center),
                        color = if (redCount) Color.White else LocalCommonColors.current.text.secondary,
                        style = if (redCount) LocalAppTypography.current.b2Medium else LocalAppTypography.current.b1Regular
                    )
                }
            }
            Image(
                painter = trailing,
                contentDescription = "",
                modifier = (Modifier).size(16.dp)
            )
        }
    }

    /**
     * With a user, draws a round cropped avatar from their image. Without one, draws a gray circle
     * labelled "+" plus joinCount. The title sits under either, and both circles forward taps to
     * onClick.
     */
    @Composable
    fun HostContentItem(
        user: SimpleUser? = null,
        title: String,
        joinCount: Int? = null,
        onClick: () -> Unit,
    ) {
        Column(
            Modifier, Arrangement.Top, Alignment.CenterHorizontally
        ) {
            if (user != null) {
                NetworkImage(
                    imageUrl = user.image,
                    contentScale = ContentScale.Crop,
                    modifier = (Modifier)
                        .size(CommonGeometry.Size.xl15)
                        .clip(RoundedCornerShape(50))
                        .clickable {
                            onClick()
                        }
                )
            } else {
                Box(
                    (Modifier)
                        .size(CommonGeometry.Size.xl15)
                        .background(
                            color = ColorPalette.Gray700,
                            shape = RoundedCornerShape(50)
                        )
                        .clickable {
                            onClick()
                        }, contentAlignment = Alignment.Center
                ) {
                    Text(
                        "+${joinCount}",
                        color = ColorPalette.White100,
                        style = LocalAppTypography.current.b1Bold
                    )
                }
            }
            Text(
                title,
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.c1Medium,
                textAlign = TextAlign.Center,
                modifier = Modifier
            )
        }
    }

    /**
     * Wraps a plain-text ACTION_SEND in a chooser, so the user always picks the target app. If the
     * fragment is detached, activity is null and nothing starts.
     */
    private fun openShareLink(shareText: String) {

        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, "Share with")
        activity?.startActivity(shareIntent)
    }

    /**
     * Arguments are read before the view exists, so the fields are set by the time
     * ExperiencePageV2Content first composes. If the bundle is null, the id is -1L. If only the
     * key is missing, getLong returns 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = arguments?.getLong("experience_id") ?: -1L;
        isOwn = arguments?.getBoolean("experience_is_own") ?: false;
        fromChat = arguments?.getBoolean("experience_from_chat") ?: false;
        showRequests = arguments?.getBoolean("experience_requests") ?: false;

        // Loading starts in onCreate, so the data may already be in the LiveData when the
        // ComposeView first composes.
        viewModel.loadExperience(id)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The whole UI is Compose inside a ComposeView, wrapped in AppTheme so the Local* colors
        // and typography used above resolve.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    ExperiencePageV2Content()
                }
            }
        }
    }

    /**
     * Slides in from END, which getAbsoluteGravity turns into a physical side using the layout
     * direction. In a right-to-left layout END becomes the left edge. If the view does not exist
     * yet, no target is added to the transition.
     */
    override fun getEnterTransition(): Any? {
        val transitionSet = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        view?.let { transitionSet.addTarget(it) }
        return transitionSet
    }

    /**
     * Built the same way as the enter transition, so the page slides back out toward the side it
     * came from.
     */
    override fun getReturnTransition(): Any? {
        val transitionSet = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        view?.let { transitionSet.addTarget(it) }
        return transitionSet
    }
}

/**
 * Round 32dp translucent black button with a 16dp icon. Used for the close and menu buttons above.
 */
@Composable
fun NavButton(
    modifier: Modifier = Modifier,
    painter: Painter,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .size(32.dp)
            .background(ColorPalette.Black64, RoundedCornerShape(50))
            .clickable(onClick = {
                onClick()
            }),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painter,
            contentDescription = "",
            modifier = Modifier
                .size(16.dp)
                .align(Alignment.Center),
            colorFilter = ColorFilter.tint(
                color = Color.White,
                blendMode = BlendMode.SrcIn
            )
        )

    }
}
