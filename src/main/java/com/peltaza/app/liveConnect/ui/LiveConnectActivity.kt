/*
 * Hosts the live-connect feature. It builds an Agora video provider, registers itself for the
 * provider's callbacks, keeps the screen on, and draws a Compose navigation graph with a connect
 * screen, a game screen, a leave-confirmation dialog and a filters bottom sheet. The view model's
 * navigation flow is collected into state and handed to OnNavigationEvents on each composition,
 * which turns each event into navigation, a dialog, or a channel join or leave. Channel work
 * always awaits the lazy startDeferred first, so the provider is started once and before any join.
 * Pausing the activity leaves the game unless the chat-thread flag is set.
 */
package com.peltaza.app.liveconnect.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SwipeableDefaults
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.dialog
import androidx.navigation.navigate
import androidx.navigation.popBackStack
import androidx.navigation.route
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.dialog.AppAlertDialog
import com.galmetia.design.system.selection.AppCheckbox
import com.peltaza.app.R
import com.peltaza.app.common.audio.AudioFocusHelper
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.permissions.PermissionRequestDialogFragment
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.liveconnect.entity.LiveConnectFilterItemEntity
import com.peltaza.app.liveconnect.ui.screens.GameScreenContent
import com.peltaza.app.provider.video.VideoCallCallback
import com.peltaza.app.provider.video.VideoCallProvider
import com.peltaza.app.provider.video.VideoControll
import com.peltaza.app.provider.video.agora.AgoraConfig
import com.peltaza.app.provider.video.agora.AgoraVideoCallProvider
import com.peltaza.app.report.BaseReportDialogFragment
import com.peltaza.app.ui.compose.RequestAudioPermissionScreen
import com.peltaza.app.ui.compose.SimpleContent
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ModalBottomSheetLayout
import com.google.accompanist.navigation.material.bottomSheet
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LiveConnectActivity : AppCompatActivity(), VideoCallCallback {

    /**
     * Supplied by Koin; it exposes the game state, analytics, filters and the navigation flow this
     * activity reacts to.
     */
    val viewModel: LiveConnectViewModel by viewModel()
    /**
     * Assigned in onCreate before any composition, so startDeferred and the navigation handlers
     * can read it; touching it before onCreate throws, as it is lateinit.
     */
    lateinit var videoProvider: VideoCallProvider
    /**
     * Set to true each time the game screen or the leave dialog is composed.
     */
    var showPrimeTimeInAppError: Boolean = true

    /**
     * Records the leave-confirmation answer, "yes" or "cancel", only while the dialog is still the
     * current destination, so callers must run it before popping the dialog; a gameId of -1 is
     * reported as "searching", any other value as "game".
     */
    private fun onTrackLeaveFromDialog(navController: NavHostController, value: String) {
        if (navController.currentDestination?.route == "leaveConfirmation") {
            if (viewModel.gameId.get() != -1) {
                viewModel.analytics.trackLcLeaveConfirm(value, "game")
            } else {
                viewModel.analytics.trackLcLeaveConfirm(value, "searching")
            }
        }
    }

    // Started lazily, once the video provider exists; awaited before joining a channel.
    val startDeferred: Deferred<Unit> = lifecycleScope.async(start = CoroutineStart.LAZY) {
        // A missing owner user starts the provider with -1 as the id; the block is lazy and async,
        // so it runs at most once however many events await it.
        videoProvider.start(viewModel.gameStateHolder.ownerUser?.id ?: -1)
    }

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // As a lifecycle observer the audio focus helper follows the activity's later lifecycle
        // events without further calls from here.
        AudioFocusHelper(this, true).also {
            lifecycle.addObserver(it)
        }
        val appId = AgoraConfig(null, 0, 2, true)
        videoProvider = AgoraVideoCallProvider(this, appId)
        // Registered right after creation and before any channel can be joined, so every provider
        // event reaches the overrides below.
        videoProvider.registerVideoCallCallback(this)

        // Keeps the display from sleeping while this window is shown.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContent {

            // Collecting the flow as state recomposes this block on each new navigation value,
            // which re-runs OnNavigationEvents with that value.
            val navigationState by viewModel.liveConnectNavigationFlow.collectAsState()
            val sheetState =
                rememberModalBottomSheetState(
                    initialValue = ModalBottomSheetValue.Hidden,
                    animationSpec = SwipeableDefaults.AnimationSpec,
                )
            // Keyed on sheetState so the navigator is rebuilt only if the sheet state object
            // changes; the nav controller takes it so bottomSheet destinations can be shown.
            val sheetNavigator = remember(sheetState) {
                BottomSheetNavigator(sheetState)
            }
            val navController = rememberAnimatedNavController(sheetNavigator)

            // Called on every recomposition; branches that navigate do so directly during
            // composition, while the others guard their work with a LaunchedEffect keyed on the
            // event.
            OnNavigationEvents(navigationState, navController)
            // The back callback given here calls the activity's onBackPressed, which dispatches to
            // the BackHandler registered by onBackHandler, so the toolbar back and system back
            // share one path.
            SimpleContent(
                title = stringResource(id = R.string.live_connect_title),
                onBackPressed = { onBackPressed() },
                additionalIcon = {
                    // The filters button appears only on the connect route.
                    if (navController.currentDestination?.route == "connect") {
                        // Tracks the filters click, then opens the filters sheet as a navigation
                        // destination.
                        IconButton(
                            onClick = {
                                viewModel.analytics.trackService.trackEvent("click_LiveConnect_filters")
                                    .enqueue(TrackingRequestCallback)
                                navController.navigate("filtersSheet")
                            },
                            content = liveConnectFiltersIcon,
                        )
                    }
                },
                content = {
                    ModalBottomSheetLayout(bottomSheetNavigator = sheetNavigator) {
                        onBackHandler(navController)
                        NavHost(navController, sheetNavigator)
                    }
                },
            )
        }
        // The prime-time check runs in the activity's lifecycle scope after the content is set, so
        // it is cancelled with the activity.
        lifecycleScope.launch { viewModel.checkPrimeTime() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called whether or not startDeferred ever started the provider.
        videoProvider.stop()
    }

    @ExperimentalMaterialApi
    @Composable
    fun NavHost(navController: NavHostController, sheetNavigator: BottomSheetNavigator) {
        // "connect" is the start destination, so it is the entry the START event pops back to.
        AnimatedNavHost(
            navController = navController,
            startDestination = "connect",
            enterTransition = { fadeIn() },
            exitTransition = { fadeOut() },
        ) {
            composable("connect") {
                ConnectScreenContent(this@LiveConnectActivity)
            }
            composable("game") {
                showPrimeTimeInAppError = true
                GameScreenContent(viewModel)
            }
            // Dialog and bottom-sheet destinations are drawn over the entry beneath them, so the
            // game screen stays composed while the leave dialog is shown.
            dialog("leaveConfirmation") {
                showPrimeTimeInAppError = true
                OnLeaveDialog(navController)
            }
            bottomSheet("filtersSheet") {
                FiltersBottomSheetContent(navController, sheetNavigator)
            }
        }
    }

    @Composable
    fun OnLeaveDialog(navController: NavHostController) {
        // Confirm, dismiss and outside dismissal each track and pop the dialog; only confirm also
        // asks the view model to leave.
        AppAlertDialog(
            title = R.string.live_connect_connect_leave_title,
            text = R.string.live_connect_connect_leave_description,
            confirmBtn = R.string.confirm,
            dismissBtn = R.string.cancel,
            onConfirm = {
                // Tracked before the pop so it still sees the dialog entry; the leave starts once
                // the dialog is gone.
                onTrackLeaveFromDialog(navController, "yes")
                navController.popBackStack()
                viewModel.doLeave()
            },
            onDismiss = {
                onTrackLeaveFromDialog(navController, "cancel")
                navController.popBackStack()
            },
            onDismissRequest = {
                onTrackLeaveFromDialog(navController, "cancel")
                navController.popBackStack()
            },
        )
    }

    @OptIn(ExperimentalPermissionsApi::class)
    @Composable
    fun OnNavigationEvents(
        event: LiveConnectNavigation?,
        navController: NavHostController,
    ) {
        // A null event, like any unlisted one, falls to the else branch and does nothing.
        when (event) {
            // Pops every entry above "connect" and keeps "connect" itself, because inclusive is
            // false.
            LiveConnectNavigation.START -> navController.popBackStack("connect", false)
            LiveConnectNavigation.GoToGame -> {
                // Navigating again to the route already on top reuses that entry.
                navController.navigate("game") {
                    launchSingleTop = true
                }
            }
            is LiveConnectNavigation.GameFound -> {
                // Keyed on the event, so the join is launched once per distinct GameFound value
                // rather than on every recomposition.
                LaunchedEffect(event) {
                    Timber.tag("Agora")
                    Timber.d("connectToChannel() called with: channelId ${event.channelId}")
                    // Runs in the activity's lifecycle scope, so it is cancelled when the activity
                    // is destroyed. Awaiting the lazy deferred is what starts the provider.
                    lifecycleScope.launch {
                        startDeferred.await()
                        // Registers the owner's id as a string before joining, using -1 when there
                        // is no owner user; the second join argument is passed as null.
                        videoProvider.registerUser((viewModel.gameStateHolder.ownerUser?.id ?: -1L).toString())
                        videoProvider.joinToChannel(event.channelId, null)
                    }
                }
            }

            is LiveConnectNavigation.OpenThread -> {
                // Set during composition, before the effect starts, so a pause caused by opening
                // the thread already sees it.
                onThread = true
                LaunchedEffect(event) {
                    viewModel.bridge.openThread(this@LiveConnectActivity, event.userId)
                    // Give the thread screen time to open before clearing the flag.
                    delay(300L)
                    // A pause that arrives after this point asks the view model to leave as usual.
                    onThread = false
                }
            }

            is LiveConnectNavigation.ShowUserReport -> {
                LaunchedEffect(event) {
                    // The dialog is shown first and filled afterwards through showInfo; the
                    // page-view event carries the gameId as JSON and the reported user's id.
                    val reportDialog = BaseReportDialogFragment()
                    reportDialog.show(supportFragmentManager, "Report")
                    viewModel.analytics.trackService.trackEvent(
                        "pageview_LiveConnect_userblock",
                        mapOf("id" to viewModel.gameId.get()).toJson(),
                        event.user.id,
                    ).enqueue(TrackingRequestCallback)
                    reportDialog.showInfo(
                        event.user.name,
                        event.complaints,
                        UserReportCallback(this@LiveConnectActivity, event, reportDialog)
                    )
                    // Reset after the dialog is set up; the effect is keyed on the event, so it
                    // does not run again for the same value.
                    viewModel.resetNavigationState()
                }
            }

            LiveConnectNavigation.CheckAudioPermission -> {
                // The first callback tracks the allow event and connects with true, the second
                // only resets, and the third opens the permission dialog fragment.
                RequestAudioPermissionScreen(
                    {
                        viewModel.analytics.trackService.trackEvent("permission_Mic_allow")
                            .enqueue(TrackingRequestCallback)
                        viewModel.connect(true)
                        viewModel.resetNavigationState()
                    },
                    { viewModel.resetNavigationState() },
                    {
                        val dialog = PermissionRequestDialogFragment()
                        dialog.trackService = viewModel.analytics.trackService
                        dialog.permissionType = 1
                        dialog.show(supportFragmentManager, "permissions")
                        // Reset right after show, not when the user answers the dialog.
                        viewModel.resetNavigationState()
                    },
                )
            }
            is LiveConnectNavigation.LeaveFromChannel -> {
                LaunchedEffect(event) {
                    // Awaiting startDeferred here starts the provider if no join has started it
                    // yet, so a leave before any game still starts it first.
                    lifecycleScope.launch {
                        startDeferred.await()
                        videoProvider.leaveChannel(event.channelId)
                    }
                }
            }
            is LiveConnectNavigation.ShowPrimeTimeError -> LaunchedEffect(event) {
                // Builds the sheet, attaches tracking to show, dismiss and the positive button,
                // shows it, then resets the navigation state from the same effect.
                BottomSheetDialogWithBuilder(this@LiveConnectActivity).run {
                    title(R.string.live_connect_not_available_title)
                    body(R.string.live_connect_not_available_body)
                    onShow {
                        viewModel.analytics.trackService.trackEvent("pageview_popover_LiveConnectNotAvailableBottomSheet")
                            .enqueue(TrackingRequestCallback)
                    }
                    onDismiss {
                        viewModel.analytics.trackService.trackEvent("click_popover_LiveConnectNotAvailableBottomSheet_close")
                            .enqueue(TrackingRequestCallback)
                    }
                    // The positive button only tracks; nothing reconnects for this error.
                    onPositive(R.string.common_got_it) {
                        viewModel.analytics.trackService.trackEvent("click_popover_LiveConnectNotAvailableBottomSheet_gotIt")
                            .enqueue(TrackingRequestCallback)
                    }
                    show(supportFragmentManager, "primeTimeErrorDialog")
                }
                viewModel.resetNavigationState()
            }
            is LiveConnectNavigation.ShowLookingForGenderError -> LaunchedEffect(event) {
                BottomSheetDialogWithBuilder(this@LiveConnectActivity).run {
                    title(R.string.live_connect_looking_for_title)
                    body(R.string.live_connect_looking_for_desc)
                    onShow {
                        viewModel.analytics.trackEventLookingForGender("pageview_bottomSheetPromo")
                    }
                    onDismiss {
                        viewModel.analytics.trackEventLookingForGender("click_bottomSheetPromo_" + "close")
                    }
                    // Continuing tracks the click and connects with false, keeping the current
                    // filters.
                    onPositive(R.string.common_keep_showing) {
                        viewModel.analytics.trackEventLookingForGender("click_bottomSheetPromo_" + "continue")
                        viewModel.connect(false)
                    }
                    // Only "don't show" resets the filters before connecting again.
                    onNegative(R.string.common_dont_show) {
                        // Launched in the view model's scope on its SafetyIO context, so the work
                        // is tied to the view model rather than to this sheet.
                        viewModel.viewModelScope.launch(viewModel.SafetyIO) { viewModel.resetFiltersAndConnect() }
                    }
                    show(supportFragmentManager, "primeTimeErrorDialog")
                }
                viewModel.resetNavigationState()
            }
            else -> Unit
        }
    }

    @ExperimentalMaterialApi
    @Composable
    fun FiltersBottomSheetContent(
        navController: NavHostController,
        sheetNavigator: BottomSheetNavigator,
    ) {
        // Observing the LiveData recomposes the sheet whenever the filter list changes.
        val items = viewModel.liveConnectFilterItems.observeAsState()
        // Reruns whenever the sheet heads to a new state: a sheet on its way to Hidden while still
        // visible is closing, and one on its way open while not yet visible is opening.
        LaunchedEffect(sheetNavigator.navigatorSheetState.targetValue) {
            val sheetState = sheetNavigator.navigatorSheetState
            if (sheetState.targetValue == ModalBottomSheetValue.Hidden && sheetState.isVisible) {
                // For example, swiping the open sheet down sets targetValue to Hidden while
                // isVisible is still true, so onFilters runs once for that change.
                viewModel.onFilters()
            }
            val isOpening = sheetState.targetValue == ModalBottomSheetValue.Expanded ||
                sheetState.targetValue == ModalBottomSheetValue.HalfExpanded
            if (isOpening && !sheetState.isVisible) {
                viewModel.analytics.trackService.trackEvent("pageview_LiveConnect_filters")
                    .enqueue(TrackingRequestCallback)
            }
        }
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.xl3, vertical = Spacing.xl3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                modifier = Modifier.padding(bottom = Spacing.xl8),
                text = stringResource(id = R.string.live_connect_filters_sheet_title),
                style = LocalAppTypography.current.h3Bold,
                color = LocalCommonColors.current.text.primary,
            )
            Text(
                modifier = Modifier.padding(bottom = Spacing.m),
                text = stringResource(id = R.string.live_connect_filters_sheet_desc),
                style = LocalAppTypography.current.b3Regular,
                color = LocalCommonColors.current.text.secondary,
            )
            // A null list draws no rows; with three items lastIndex is 2, so only index 2 gets
            // Spacing.xl8 under its divider and indices 0 and 1 get 0.dp.
            items.value?.forEachIndexed { index, filterItem ->
                FiltersCheckBoxItem(item = filterItem)
                val isLastItem = items.value?.let {
                    index == it.lastIndex
                } ?: false
                Divider(modifier = Modifier.padding(bottom = if (isLastItem) Spacing.xl8 else 0.dp))
            }
            // Sends the selected ids, tracks the click, then pops the sheet; items with ids 4, 7
            // and 9 where only 7 is selected send [7].
            AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = Spacing.xl3),
                text = stringResource(id = R.string.live_connect_filters_sheet_apply),
                style = AppButtonsDefaults.primary(),
                onClick = {
                    // A null item list skips sending, but an empty selection still sends.
                    val ids = viewModel.liveConnectFilterItems.value?.filter { it.isSelected }?.map { it.id }
                    ids?.let { viewModel.viewModelScope.launch(viewModel.SafetyIO) { viewModel.sendFilters(it) } }
                    viewModel.analytics.trackService.trackEvent("click_LiveConnect_filters_apply")
                        .enqueue(TrackingRequestCallback)
                    navController.popBackStack()
                },
            )
        }
    }

    @Composable
    fun FiltersCheckBoxItem(item: LiveConnectFilterItemEntity) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The row click and the checkbox both send the opposite of item.isSelected,
                    // not the checkbox's new value, so both paths toggle the same way.
                    viewModel.updateFilters(item.id, !item.isSelected)
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = item.title,
                style = LocalAppTypography.current.b1Regular,
                color = LocalCommonColors.current.text.primary,
            )
            // The checkbox shows item.isSelected, so it only changes when the observed filter list
            // changes.
            AppCheckbox(
                checked = item.isSelected,
                onCheckedChange = {
                    viewModel.updateFilters(item.id, !item.isSelected)
                },
            )
        }
    }

    @Composable
    fun onBackHandler(navController: NavHostController) {
        BackHandler(
            onBack = {
                val destRoute = navController.currentDestination?.route
                // These destinations close on back; any other one asks to confirm leaving.
                when (destRoute) {
                    "filtersSheet", "leaveConfirmation", "connect" -> {
                        // Closing the sheet with back submits the filter state, the same call the
                        // sheet's effect makes when it hides.
                        if (destRoute == "filtersSheet") {
                            viewModel.onFilters()
                        }
                        // Nothing left to pop finishes the activity.
                        if (!navController.popBackStack()) {
                            finish()
                        }
                    }
                    else -> navController.navigate("leaveConfirmation")
                }
                // On "game", gameId -1 is tracked as searching.
                if (destRoute == "connect") {
                    // destRoute was read before the pop or navigate, so the tracked value names
                    // the screen back was pressed on; back in the leave dialog or the filters
                    // sheet tracks nothing here.
                    viewModel.analytics.trackLcLeave("info_screen")
                } else if (destRoute == "game") {
                    if (viewModel.gameId.get() != -1) {
                        viewModel.analytics.trackLcLeave("game")
                    } else {
                        viewModel.analytics.trackLcLeave("searching")
                    }
                }
            }
        )
    }

    /**
     * These provider callbacks only log their arguments; the render views are not attached
     * anywhere in them.
     */
    override fun onLocalVideoAvailable(
        controll: VideoControll,
        renderView: View,
        uid: Long,
    ) {
        Timber.d("onLocalVideoAvailable() called with: controll = $controll, renderView = $renderView, uid = $uid")
    }

    override fun onRemoteVideoAvailable(
        controll: VideoControll,
        renderView: View,
        uid: Long,
    ) {
        Timber.d("onRemoteVideoAvailable() called with: controll = $controll, renderView = $renderView, uid = $uid")
    }

    override fun onUserLeave(uid: Long) {
        Timber.d("onUserLeave() called with: uid = $uid")
    }

    override fun onUserConnecting(uid: Long) {
        Timber.d("onUserConnecting() called with: uid = $uid")
    }

    override fun onUserPause(uid: Long) {
        Timber.d("onUserPause() called with: uid = $uid")
    }

    override fun onNetworkStateChanged(available: Boolean) {
        Timber.d("onNetworkStateChanged() called with: available = $available")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bridge gets this activity's root content view each time it
        // returns to the front.
        this.findViewById<ViewGroup>(android.R.id.content)
            ?.let {
                viewModel.bridge.setInAppContainer(container = it, "LiveConnectActivity")
            }
    }

    // Set while the chat thread is open so pausing does not leave the game.
    var onThread = false

    override fun onPause() {
        super.onPause()
        // Any other pause asks the view model to leave, including moving to the background or to
        // another activity.
        if (onThread) return
        viewModel.doLeave()
    }

    override fun onUsersSpeak(uids: List<Long>) {
        // Speaker updates are dropped while the gameId is -1 or the channel id is blank; otherwise
        // the uid list goes unchanged to the active speakers handler.
        if (viewModel.gameId.get() == -1 || viewModel.channelId.isBlank()) return
        viewModel.activeSpeakersHandler.onUsersSpeaks(uids)
    }
}
