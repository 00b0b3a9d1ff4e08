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
import androidx.navigation.NavHostController
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.dialog.AppAlertDialog
import com.galmetia.design.system.selection.AppCheckbox
import com.peltaza.app.R
import com.peltaza.app.common.audio.AudioFocusHelper
import com.peltaza.app.liveconnect.entity.LiveConnectFilterItemEntity
import com.peltaza.app.provider.video.VideoCallCallback
import com.peltaza.app.provider.video.VideoCallProvider
import com.peltaza.app.provider.video.VideoControll
import com.peltaza.app.provider.video.agora.AgoraConfig
import com.peltaza.app.provider.video.agora.AgoraVideoCallProvider
import com.peltaza.app.ui.compose.RequestAudioPermissionScreen
import com.peltaza.app.ui.compose.SimpleContent
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.bottomSheet
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LiveConnectActivity : AppCompatActivity(), VideoCallCallback {

    val viewModel: LiveConnectViewModel by viewModel()
    lateinit var videoProvider: VideoCallProvider
    var showPrimeTimeInAppError: Boolean = true

    private fun onTrackLeaveFromDialog(navController: NavHostController, value: String) {
        // Only counted while the leave dialog is the current destination. Callbacks that arrive
        // after navigating away record nothing.
        if (navController.currentDestination?.route == "leaveConfirmation") {
            // A gameId of -1 means no game, so the leave is tagged as "searching" rather than
            // "game".
            if (viewModel.gameId.get() != -1) {
                viewModel.analytics.trackLcLeaveConfirm(value, "game")
            } else {
                viewModel.analytics.trackLcLeaveConfirm(value, "searching")
            }
        }
    }

    // Started lazily, once the video provider exists; awaited before joining a channel.
    val startDeferred: Deferred<Unit> = lifecycleScope.async(start = CoroutineStart.LAZY) {
        // Passes -1 when there is no owner user. This must not be awaited before onCreate assigns
        // the lateinit videoProvider.
        videoProvider.start(viewModel.gameStateHolder.ownerUser?.id ?: -1)
    }

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AudioFocusHelper(this, true).also {
            lifecycle.addObserver(it)
        }
        val appId = AgoraConfig(null, 0, 2, true)
        videoProvider = AgoraVideoCallProvider(this, appId)
        // Registered before anything can await startDeferred, so no callbacks are lost before the
        // provider starts.
        videoProvider.registerVideoCallCallback(this)

        // Keeps the screen on for as long as this activity's window is shown.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContent {

            val navigationState by viewModel.liveConnectNavigationFlow.collectAsState()
            val sheetState =
                rememberModalBottomSheetState(
                    initialValue = ModalBottomSheetValue.Hidden,
                    animationSpec = SwipeableDefaults.AnimationSpec,
                )
            val sheetNavigator = remember(sheetState) {
                BottomSheetNavigator(sheetState)
            }
            val navController = rememberAnimatedNavController(sheetNavigator)

            OnNavigationEvents(navigationState, navController)
            SimpleContent(
                title = stringResource(id = R.string.live_connect_title),
                onLeftIconClick = { onBackPressed() },
                navHost = {
                    NavHost(navController, sheetNavigator)
                },
                onRightIconClick = {
                    FiltersIcon(isActive = viewModel.isFiltersActive) {
                        navController.navigate(composableFilters)
                    }
                },
            )
        }
        viewModel.checkPrimeTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        // LeaveFromChannel also stops the provider, so stop can run more than once.
        videoProvider.stop()
    }

    @ExperimentalMaterialApi
    @Composable
    fun NavHost(navController: NavHostController, sheetNavigator: BottomSheetNavigator) {
        AnimatedNavHost(
            navController = navController,
            startDestination = "connect",
            enterTransition = { fadeIn() },
            exitTransition = { fadeOut() },
        ) {
            connectComposable(navController)
            composable("game") {
                // Runs on every composition of this destination, so the prime time flag is set to
                // true again each time.
                showPrimeTimeInAppError = true
                GameComposable(navController)
            }
            composable("leaveConfirmation") {
                showPrimeTimeInAppError = true
                OnLeaveDialog(navController)
                onBackHandler(navController)
            }
            bottomSheet(composableFilters) {
                FiltersBottomSheetContent(navController, sheetNavigator)
            }
        }
    }

    @Composable
    fun OnLeaveDialog(navController: NavHostController) {
        // Confirm tracks the leave, calls doLeave and pops back to "connect" while keeping it on
        // the stack. Cancel and close only track.
        AppAlertDialog(
            title = R.string.live_connect_connect_leave_title,
            description = R.string.live_connect_connect_leave_description,
            confirmText = R.string.confirm,
            cancelText = R.string.cancel,
            onConfirmClick = {
                onTrackLeaveFromDialog(navController, trackLeaveFromButton)
                viewModel.doLeave()
                navController.popBackStack("connect", false)
            },
            onCancelClick = {
                onTrackLeaveFromDialog(navController, trackLeaveFromCancel)
            },
            onCloseClick = {
                onTrackLeaveFromDialog(navController, trackLeaveFromClose)
            },
        )
    }

    @Composable
    fun OnNavigationEvents(
        event: LiveConnectNavigation?,
        navController: NavHostController,
    ) {
        when (event) {
            // Returns to "connect" without removing it. If "connect" is not on the stack,
            // popBackStack changes nothing.
            LiveConnectNavigation.START -> navController.popBackStack("connect", false)
            LiveConnectNavigation.GoToGame -> {
                // Pops everything above "connect" first, so repeated GoToGame leaves a stack of
                // connect then game, not several games.
                navController.navigate("game") {
                    popUpTo("connect") {
                        inclusive = false
                    }
                }
            }
            is LiveConnectNavigation.GameFound -> {
                // Keyed on the event itself, so the join sequence runs once per GameFound value
                // and is cancelled if a different event replaces it before it finishes. The nine
                // one-second delays mean the microphone state is applied about nine seconds after
                // the join sequence starts.
                LaunchedEffect(event) {
                    // Awaiting the lazy deferred is what starts the provider. A later GameFound
                    // awaits the same completed deferred, so start runs at most once per activity.
                    startDeferred.await()
                    videoProvider.showMyVideo(viewModel.showMyVideoFlow.value)
                    delay(1000L)
                    videoProvider.joinToChannel(event.channelID, event.token, viewModel.showMyVideoFlow.value)
                    delay(1000L)
                    videoProvider.lowVideoStreamQuality(true)
                    delay(1000L)
                    videoProvider.changeCallerViewRES(width = 1, height = 1)
                    delay(1000L)
                    videoProvider.muteAllRemoteVideoStreams(false)
                    delay(1000L)
                    videoProvider.muteLocalVideoStream(viewModel.isMuteLocalVideo())
                    delay(1000L)
                    videoProvider.muteRemoteVideoStreams(event.agoraUserId, false)
                    delay(1000L)
                    videoProvider.muteAllRemoteAudioStreams(false)
                    delay(1000L)
                    videoProvider.muteLocalAudioStream(viewModel.isMuteLocalAudio())
                    delay(1000L)
                    videoProvider.muteMicrophone(viewModel.isMicrophoneMuted())
                }
            }

            is LiveConnectNavigation.OpenThread -> {
                // Set during composition, before the chat opens. From then on onPause skips
                // doLeave.
                onThread = true
                LaunchedEffect(event) {
                    viewModel.navigateToChat(event.threadId, supportFragmentManager)
                }
            }

            is LiveConnectNavigation.ShowUserReport -> {
                LaunchedEffect(event) {
                    viewModel.navigateToUserReport(event.userId, event.userName, supportFragmentManager)
                }
            }

            // All three callbacks of the permission screen just free navigation.
            LiveConnectNavigation.CheckAudioPermission -> {
                RequestAudioPermissionScreen(
                    { viewModel.freeNavigation() },
                    { viewModel.freeNavigation() },
                    { viewModel.freeNavigation() },
                )
            }
            is LiveConnectNavigation.LeaveFromChannel -> {
                // Analytics are sent before the provider is stopped. The swipe event is tracked
                // only when isSwipe is set.
                LaunchedEffect(event) {
                    if (event.isSwipe) {
                        viewModel.analytics.trackChannelIsSwiped()
                    }
                    viewModel.analytics.trackLCUserLeftChannel()

                    viewModel.analytics.trackSkipTrigger(event.byTimer, event.isSwipe)

                    videoProvider.stop()
                }
            }
            is LiveConnectNavigation.ShowPrimeTimeError -> {
                // Tracks null on show, "x" on dismiss and "cancel" on the positive button.
                BottomSheetDialogWithBuilder(this).run {
                    title(R.string.live_connect_not_available_title)
                    body(R.string.live_connect_not_available_body)
                    onShow {
                        viewModel.analytics.trackLcAvailabilityAlert(null)
                    }
                    onDismiss {
                        viewModel.analytics.trackLcAvailabilityAlert("x")
                    }
                    onPositive(R.string.common_got_it) {
                        viewModel.analytics.trackLcAvailabilityAlert("cancel")
                        // Runs on the activity's scope, so the work continues after the dialog
                        // callback returns and is cancelled only with the activity.
                        lifecycleScope.launch {
                            showPrimeTimeInAppError = false
                            viewModel.setPrimeTimeInAppShown(false)
                        }
                    }
                    show(supportFragmentManager, "primeTimeErrorDialog")
                }
            }
            is LiveConnectNavigation.ShowLookingForGenderError -> {
                BottomSheetDialogWithBuilder(this).run {
                    title(R.string.live_connect_looking_for_title)
                    body(R.string.live_connect_looking_for_desc)
                    onShow {
                        viewModel.analytics.trackLcFilterMismatchAlert("show")
                    }
                    onDismiss {
                        viewModel.analytics.trackLcFilterMismatchAlert("x")
                    }
                    onPositive(R.string.common_keep_showing) {
                        viewModel.analytics.trackLcFilterMismatchAlert("cancel")
                    }
                    // Only "don't show" changes state, by disabling the sex filters. The other two
                    // choices only track.
                    onNegative(R.string.common_dont_show) {
                        viewModel.analytics.trackLcFilterMismatchAlert("disable")
                        viewModel.disableSexFilters()
                    }
                    show(supportFragmentManager, "primeTimeErrorDialog")
                }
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
        val items = viewModel.liveConnectFilterItems.observeAsState()
        // Reruns whenever the sheet heads to a new state. A hide from a swipe, a scrim tap or
        // Apply frees navigation, so Apply frees it twice.
        LaunchedEffect(sheetNavigator.navigatorSheetState.sheetState.targetValue) {
            if (sheetNavigator.navigatorSheetState.sheetState.targetValue == ModalBottomSheetValue.Hidden) {
                viewModel.makeNavigationFree()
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
            items.value?.forEachIndexed { index, filterItem ->
                FiltersCheckBoxItem(item = filterItem)
                // Only the last divider gets the large bottom gap. For three items, index 2 gets
                // xl8 and indices 0 and 1 get 0.dp.
                val isLastItem = items.value?.let {
                    index == it.lastIndex
                } ?: false
                Divider(modifier = Modifier.padding(bottom = if (isLastItem) Spacing.xl8 else 0.dp))
            }
            AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = Spacing.xl3),
                text = stringResource(id = R.string.live_connect_filters_sheet_apply),
                colors = AppButtonsDefaults.primary(),
                onClick = {
                    viewModel.makeNavigationFree()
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
                    // The row and the checkbox both toggle from the current item.isSelected. The
                    // new state comes back through liveConnectFilterItems, not from local state.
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
        // While the leave dialog is shown, back is consumed here and only tracked as a swipe
        // leave. It neither dismisses nor navigates.
        BackHandler(
            onBack = { onTrackLeaveFromDialog(navController, trackLeaveFromSwipe) }
        )
    }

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
        // The root content view is handed over on each resume, so in-app messages attach to this
        // activity while it is in front.
        this.findViewById<ViewGroup>(android.R.id.content)
            ?.let {
                viewModel.bridge.setInAppContainer(container = it, "LiveConnectActivity")
            }
    }

    // Set while the chat thread is open so pausing does not leave the game.
    var onThread = false

    override fun onPause() {
        super.onPause()
        // Pausing leaves the game unless a chat thread has been opened.
        if (onThread) return
        viewModel.doLeave()
    }

    override fun onUsersSpeak(uids: List<Long>) {
        // Speaker updates are ignored unless a game id is set and the channel id is not blank.
        if (viewModel.gameId.get() == -1 || viewModel.channelId.isBlank()) return
        viewModel.activeSpeakersHandler.onUsersSpeaks(uids)
    }
}
