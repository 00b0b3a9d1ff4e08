/*
 * Runs the host (streamer) side of a live stream: it starts a video call provider, puts the local
 * camera view on screen, and wires the action buttons, chat input, comments, boost sheet,
 * beautifiers and pause/resume controls. On a fresh start, most of the screen is hidden behind a
 * "Preparation" child fragment until the view model emits Navigation.StartStream; the hidden views
 * are then restored and subclasses finish setup in onViewCreatedInternal. Pausing and resuming all
 * go through changeStreamPlaying. The sources are lifecycle callbacks, the pause and resume
 * buttons, and view-model LiveData. Network state passes through connectionState, which is
 * collected only while the view exists.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.app.ActivityManager
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.feature.streams.CommentModeration
import com.peltaza.app.feature.streams.moderation.dialogs.streamer.StreamerCommentModerationDialogFragment
import com.peltaza.app.feature.streams.beautifiers.BeautifierSettingsObserver
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.keyboard.SimpleKeyboardAnimator
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.Navigation
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.beautifiers.BeautifiersContainerBottomSheet
import com.peltaza.app.feature.streams.beautifiers.BeautifiersViewModel
import com.peltaza.app.feature.streams.boost.fragment.BoostScreenFragment
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.feature.streams.prompt.LSPromptExecutor
import com.peltaza.app.feature.streams.streamScope
import com.peltaza.app.feature.streams.utils.ChatInputDelegate
import com.peltaza.app.feature.streams.utils.CommentsDelegate
import com.peltaza.app.feature.streams.utils.PendingVisibilityHelper
import com.peltaza.app.feature.streams.widget.StreamActionButton
import com.peltaza.app.provider.video.VideoCallCallback
import com.peltaza.app.provider.video.VideoCallProvider
import com.peltaza.app.provider.video.VideoControll
import com.peltaza.app.provider.video.agora.AgoraConfig
import com.peltaza.app.provider.video.agora.AgoraVideoCallProvider
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.closeKeyBoard
import com.belrorix.appadskit.internal.BundlesSheet
import io.agora.rtc.video.VideoEncoderConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

abstract class BaseStreamHostFragment :
    Fragment(R.layout.fragment_stream_host), VideoCallCallback {

    private val beautifiersViewModel by sharedViewModel<BeautifiersViewModel>()
    val viewModel: LiveStreamViewModel by sharedViewModel()

    /**
     * The dispatcher's blockers and tasks are cleared in onDestroyView, so prompts queued for one
     * view do not outlive it.
     */
    val promptDispatcher: LSPromptDispatcher by streamScope().inject()

    private var keyboardAnimator: SimpleKeyboardAnimator? = null
    internal lateinit var actionPanel: View
    lateinit var streamRoot: ConstraintLayout
    private lateinit var commentsDelegate: CommentsDelegate

    lateinit var actionLiveTalk: StreamActionButton
    lateinit var actionChallenges: StreamActionButton
    lateinit var versusAction: StreamActionButton
    internal lateinit var actionsViews: List<StreamActionButton>

    lateinit var videoRoot: ViewGroup
    internal lateinit var pausedContainer: View
    internal lateinit var videoProvider: VideoCallProvider
    private lateinit var actionbarContainer: ViewGroup
    private lateinit var transBackground: View

    /**
     * Created near the end of onViewCreated; openBoost and hideAllOverlaps tolerate it being null
     * before then.
     */
    private var bundlesHolderBinder: BundlesSheet? = null
    /**
     * Kept only so hideAllOverlaps can dismiss the dialog that openDiamondsIntro showed; it is
     * cleared in onDestroyView.
     */
    private var diamondsPromoDialog: StreamFeaturePromoDialogFragment? = null

    internal var isOnPip = false
    internal var streamActionPause: View? = null
    /**
     * Tracks what changeStreamPlaying last applied, not what the server was told, because onStart
     * and onStop also change it without notifying the server.
     */
    internal var streamPaused = false
    private var pauseCountDownTimer: CountDownTimer? = null

    internal var localVideoControll: VideoControll? = null
    private var subscribedToConnection: Boolean = false
    /**
     * Starts as true, so the listener first sees a connected state. StateFlow drops a value equal
     * to the current one, so repeated identical network reports reach the collector only once.
     */
    protected val connectionState = MutableStateFlow(true)

    internal val pageView: String = "LiveStreamCreator"
    /**
     * Tracking keys are built from pageView, for example "LiveStreamCreator_end" for the close
     * button.
     */
    internal val controlPanelTrack: String = pageView + "ControlPanel"

    /**
     * The send callback uses commentsDelegate, which is only assigned in onViewCreated, so a
     * message cannot be sent safely before the view is set up.
     */
    internal val inputHelper = ChatInputDelegate(this) {
        viewModel.sendMessage(it, 0L)
        commentsDelegate.scrollToBottom()
    }

    /**
     * Registered with viewLifecycleOwner in onViewCreated, so it is removed when the view is
     * destroyed.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // During a versus, back asks before quitting it. Otherwise it closes the stream at
            // once if the "Preparation" fragment is still attached, and asks for confirmation if
            // the stream has already started.
            if (viewModel.isVersusStarted()) {
                viewModel.openQuitVersusDialog()
            } else {
                if (childFragmentManager.findFragmentByTag("Preparation") != null) {
                    viewModel.closeStream()
                } else {
                    viewModel.navigationLiveData.value = Navigation.ConfirmForFinishStream
                }
            }
        }
    }

    abstract fun onStreamInfoReady(streamInfo: StreamInfo)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is built and started here, before any view exists. Joining the channel
        // waits until onViewCreated and the started state.
        videoProvider =
            AgoraVideoCallProvider(
                requireContext(),
                AgoraConfig(
                    VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_640x360,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        VideoEncoderConfiguration.STANDARD_BITRATE,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                    ),
                    1,
                    1,
                    false
                )
            )
        // Registering this fragment as the callback comes before start, so no early callback such
        // as onLocalVideoAvailable is missed.
        videoProvider.registerVideoCallCallback(this)
        videoProvider.start(viewModel.currentUserId())
    }

    override fun onDestroyView() {
        // Tear-down order: stop video, release the keyboard animator, dismiss overlays, cancel the
        // pause timer, then clear the prompt queues, all before the view goes away.
        videoProvider.stop()
        keyboardAnimator?.stop(null)
        keyboardAnimator = null
        hideAllOverlaps()
        diamondsPromoDialog = null
        pauseCountDownTimer?.cancel()
        promptDispatcher.blockers.clear()
        promptDispatcher.tasks.clear()
        super.onDestroyView()
    }

    internal val preparationVisibilityHelper = PendingVisibilityHelper()

    override fun onLocalVideoAvailable(
        localVideoControll: VideoControll,
        renderView: View,
        timestamp: Long
    ) {
        // Stored before the view work below because changeStreamPlaying does nothing while this is
        // null.
        this.localVideoControll = localVideoControll
        // Adding the render view waits until the fragment is resumed, so streamRoot is assigned by
        // then. removeAllViews keeps only one render view in the container if the callback fires
        // again.
        lifecycleScope.launchWhenResumed {
            streamRoot.findViewById<ViewGroup>(R.id.localVideoRoot).apply {
                removeAllViews()
                addView(renderView)
            }
        }
    }

    override fun onUserPause(timestamp: Long) {

    }

    override fun onUsersSpeak(speakers: List<Long>) {
    }

    override fun onNetworkStateChanged(isConnected: Boolean) {
        // Emitting from IO keeps the callback thread from waiting; the collector in onViewCreated
        // runs on the view lifecycle scope.
        lifecycleScope.launch(Dispatchers.IO) {
            connectionState.emit(isConnected)
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Overlays are closed in both directions. In picture-in-picture mode the paused overlay is
        // always hidden, and the video container is also hidden while paused. Leaving
        // picture-in-picture shows the paused overlay again only if the stream is still paused.
        hideAllOverlaps()
        if (isInPictureInPictureMode) {
            pausedContainer.visibility = View.GONE
            if (streamPaused) {
                videoRoot.visibility = View.GONE
            }
        } else {
            if (streamPaused) {
                pausedContainer.visibility = View.VISIBLE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Local-only resume (notifyServer = false): the server state is left alone, and nothing
        // happens until localVideoControll has been set.
        changeStreamPlaying(streamPaused = false, false)
    }

    override fun onStop() {
        super.onStop()
        // Going to the background pauses video and shows the paused UI locally without telling the
        // server.
        changeStreamPlaying(streamPaused = true, false)
    }

    fun changeStreamPlaying(streamPaused: Boolean, notifyServer: Boolean = true) {
        Timber.d("changeStreamPlaying() called with: toPause = $streamPaused, notifyServer = $notifyServer")
        localVideoControll?.let { control ->
            val streamBadgeLive = streamRoot.findViewById<View>(R.id.streamBadgeLive)
            val streamBadgePaused = streamRoot.findViewById<View>(R.id.streamBadgePaused)
            val streamPausedDescription =
                streamRoot.findViewById<TextView>(R.id.streamPausedDescription)

            // The return happens before streamPaused is assigned, so a call without a context
            // leaves the recorded state unchanged.
            val safeContext = context ?: return

            this.streamPaused = streamPaused
            accessVersusActionButton(!streamPaused)
            // Animates every visibility change made below in one delayed transition on streamRoot.
            TransitionManager.beginDelayedTransition(streamRoot, null)
            if (streamPaused) {
                if (notifyServer) {
                    viewModel.pauseStream()
                }
                control.pauseVideo()

                // 1. get keyboard height
                val activity = requireActivity()
                val appRect = Rect()
                val content =
                    activity.findViewById(android.R.id.content) as View
                val rootView = content.rootView
                rootView.getWindowVisibleDisplayFrame(appRect)
                val location = IntArray(2)
                content.getLocationOnScreen(location)
                // Keyboard height is the window height minus the visible frame height minus the
                // content's top offset. For example, a 2000 px window, a 1100 px visible frame and
                // a 100 px offset give 800 px.
                val keyboardHeight = rootView.rootView.height - appRect.height() - location[1]
                val maxKeyboardHeight = 0.15

                // 2. Show the full paused screen only while the keyboard is hidden
                if (!(keyboardHeight > rootView.rootView.height * maxKeyboardHeight)) {
                    pausedContainer.visibility = View.VISIBLE
                }
                videoRoot.visibility = View.GONE
                streamActionPause?.visibility = View.INVISIBLE
                streamBadgeLive.visibility = View.INVISIBLE
                streamBadgePaused.visibility = View.VISIBLE
                // Any earlier timer is cancelled before its reference is replaced.
                pauseCountDownTimer?.cancel()
                // A five-minute timer that ticks once a minute and updates the description text.
                // Reaching the end only clears the text; it does not resume or end the stream.
                pauseCountDownTimer = object : CountDownTimer(300000L, 60 * 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Remaining pause time in whole minutes, rounded up
                        val minutesLeft = (millisUntilFinished + 60 * 1000L - 1) / (60 * 1000L)
                        streamPausedDescription.text =
                            safeContext.getString(R.string.stream_paused_description, minutesLeft)
                    }

                    override fun onFinish() {
                        streamPausedDescription.text = null
                    }
                }
                pauseCountDownTimer?.start()
            } else {
                // Calling onFinish by hand clears the countdown text right away; cancel then stops
                // any further ticks.
                pauseCountDownTimer?.onFinish()
                pauseCountDownTimer?.cancel()
                if (notifyServer) {
                    viewModel.resumeStream()
                }
                control.resumeVideo()
                pausedContainer.visibility = View.GONE
                streamBadgeLive.visibility = View.VISIBLE
                streamBadgePaused.visibility = View.GONE
                videoRoot.visibility = View.VISIBLE
                // The pause button stays hidden during a versus.
                if (!viewModel.isVersusStarted()) {
                    streamActionPause?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun accessVersusActionButton(enable: Boolean) {
        versusAction.apply {
            // The look and the clickability are set apart. With enable true but challenges active,
            // the button looks disabled yet stays clickable. With enable false, it is neither
            // enabled nor clickable.
            val activateVersus = enable && !actionChallenges.isActionActivated()
            setActionEnabled(activateVersus)
            isClickable = enable
            isFocusable = enable
        }
    }

    /**
     * Final so the shared setup always runs; subclasses add their part through
     * onViewCreatedInternal, which may be delayed until the stream starts.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        keyboardAnimator = SimpleKeyboardAnimator(requireActivity().window).apply {
            start()
        }
        view.keepScreenOn = true
        streamRoot = view.findViewById(R.id.streamRoot)
        videoRoot = view.findViewById(R.id.localVideoRoot)
        actionPanel = view.findViewById(R.id.streamActionPanelRoot)
        pausedContainer = view.findViewById(R.id.streamPausedGroup)
        pausedContainer.visibility = View.GONE

        // On every focus change of the chat input, the toggle listener runs first, then the
        // comments scroll to the bottom.
        val chatInputToggle = ChatInputToggleListener(this)
        inputHelper.onFocusChange {
            chatInputToggle(it)
            commentsDelegate.scrollToBottom()
        }

        val hostActivity = requireActivity()
        commentsDelegate =
            CommentsDelegate(view, CommentClickHandler(hostActivity, this, view))

        actionLiveTalk = view.findViewById(R.id.streamActionLiveTalk)
        versusAction = view.findViewById(R.id.streamActionVersus)
        val actionSwitchCamera = view.findViewById<StreamActionButton>(R.id.streamActionSwitchCamera)
        val actionBoost = view.findViewById<StreamActionButton>(R.id.streamActionBoost)
        val actionBeautifiers = view.findViewById<StreamActionButton>(R.id.streamActionAddBeautifiers)
        actionChallenges = view.findViewById(R.id.streamActionChallenge)

        val activityManager = requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The && chain short-circuits, so the device checks run only when the preference flag is
        // on. The thresholds are a non-low-RAM device, at least 4 cores, a heap class of at least
        // 124 and at least 3300 MiB of total memory.
        val isAgoraBeautifiersSupported = StreamPrefs.sharedPreferences.getBoolean("agoraBeautifiersEnabled", false)
            && try {
                // Not a low RAM device, enough CPU cores and a big enough heap
                !activityManager.isLowRamDevice
                    && Runtime.getRuntime().availableProcessors() >= 4
                    && activityManager.memoryClass >= 124
            } catch (e: Throwable) {
                // Any failure during the device checks is logged and counted as unsupported, so
                // the button is hidden.
                AnalyticsLogger.logException(e)
                false
            }
            // Check available ram
            && ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }.totalMem / 1048576 >= 3300L // 3.3 Gb
        actionBeautifiers.visibility = if (isAgoraBeautifiersSupported) View.VISIBLE else View.GONE


        val actionOpenKeyboard =
            view.findViewById<StreamActionButton>(R.id.streamActionOpenKeyboard)

        actionsViews =
            listOf(
                actionSwitchCamera,
                versusAction,
                actionBoost,
                actionOpenKeyboard,
                actionLiveTalk,
                actionBeautifiers,
                actionChallenges
            )

        // One listener instance serves all seven action buttons, including the hidden beautifiers
        // button.
        val clickListener: (View) -> Unit = ActionClickListener(this)
        actionsViews.forEach { it.onSingleClick(clickListener) }

        view.findViewById<View>(R.id.streamActionClose).onSingleClick {
            viewModel.trackingHelper.trackClick("${pageView}_end")
            // Same choice as back outside a versus: a plain close during preparation and a
            // confirmation once live. A click is always tracked first.
            if (childFragmentManager.findFragmentByTag("Preparation") != null) {
                viewModel.closeStream()
            } else {
                viewModel.navigationLiveData.value = Navigation.ConfirmForFinishStream
            }
        }

        actionbarContainer = view.findViewById(R.id.actionBarContainer)

        transBackground = view.findViewById(R.id.transBackground)

        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        streamActionPause = view.findViewById<View>(R.id.streamActionPause).also {
            it.onSingleClick {
                viewModel.trackingHelper.trackClick("${pageView}_pause")
                // These button clicks use the default notifyServer = true, unlike the lifecycle
                // pause and resume.
                changeStreamPlaying(true)
            }
        }
        view.findViewById<View>(R.id.streamActionResume).onSingleClick {
            viewModel.trackingHelper.trackClick("${pageView}_resume")
            changeStreamPlaying(false)
        }
        val connectionStateListener = ConnectionStateListener(this)
        viewLifecycleOwner.lifecycleScope.launch {
            connectionState.collect { connectionStateListener(it) }
        }

        // Only a fresh start goes through preparation; a recreated fragment goes straight to
        // onViewCreatedInternal below.
        if (savedInstanceState == null) {
            //necessary for Preparation
            val streamDividerButton = view.findViewById<View>(R.id.streamBottomDivider)
            // children is a lazy sequence that is filtered again on each pass. The first pass
            // records each view's visibility and the second hides it, so the recorded values are
            // the ones before hiding. The video, pause, bottom panel and divider views stay
            // visible.
            val necessaryViews = streamRoot.children
                .filterNot { it.id == R.id.bottomControlPanelGroup }
                .filterNot { it.id == R.id.localVideoRoot }
                .filterNot { it.id == R.id.streamPausedGroup }
                .filterNot { it.id == streamDividerButton.id }
                .filterNot { it.id == R.id.localRemoteVideoWrapper }

            necessaryViews.filterNotNull()
                .forEach { preparationVisibilityHelper.pendingVisibilityStates.put(it, it.visibility) }
            necessaryViews.forEach { it.visibility = View.GONE }

            val preparationFragment = StreamHostPreparationFragment()
            childFragmentManager.commit(allowStateLoss = true) {
                add(R.id.streamRoot, preparationFragment, "Preparation")
            }
            // During preparation the bottom divider is hidden while the keyboard is open, and
            // subclasses are told through onKeyboardVisibilityEvent.
            val preparationKeyboardRegister = object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    streamDividerButton.visibility = if (isOpen) View.GONE else View.VISIBLE
                    onKeyboardVisibilityEvent(isOpen)
                }
            }
            val unregistrar =
                KeyboardVisibilityEvent.registerEventListener(activity, preparationKeyboardRegister)

            // Only switch camera and beautifiers stay usable before the stream starts.
            val actionButtonsToHide = actionsViews
                .filterNot { it.id == R.id.streamActionSwitchCamera || it.id == R.id.streamActionAddBeautifiers }
            actionButtonsToHide.forEach { it.setActionEnabled(false) }
            viewModel.navigationLiveData.observe(
                viewLifecycleOwner
            ) { navigation ->
                if (navigation is Navigation.StartStream) {
                    unregistrar.unregister()
                    preparationVisibilityHelper.pendingVisibilityStates.forEach { (pendingView, visibility) ->
                        pendingView.visibility = visibility
                    }
                    actionsViews.forEach { it.setActionEnabled(true) }
                    childFragmentManager.commit(allowStateLoss = true) {
                        remove(preparationFragment)
                    }
                    onViewCreatedInternal(view, savedInstanceState)
                }
            }
        } else {
            onViewCreatedInternal(view, savedInstanceState)
        }
        viewModel._changeStreamPlayingLiveData.observe(
            viewLifecycleOwner
        ) { isPause ->
            changeStreamPlaying(isPause)
        }
        // The user is registered before the channel is joined, and both wait until the fragment is
        // started.
        lifecycleScope.launchWhenStarted {
            videoProvider.registerUser(viewModel.currentUserId().toString())
            videoProvider.joinToChannel(viewModel.streamerChannelId, null)
        }

        // Null stream info is skipped; subclasses only get a non-null value.
        viewModel.streamInfoLiveData.observe(viewLifecycleOwner) { info -> info?.let(::onStreamInfoReady) }

        viewModel.commentsLiveData.observe(viewLifecycleOwner, commentsDelegate::bindInitialOrNewItem)
        // Only ShowStreamerCommentModerationDialog opens a dialog; the held comment is passed in
        // the arguments under ARG_TAG_COMMENT.
        viewModel.commentModerationLiveData.observe(viewLifecycleOwner) { moderation ->
            // The streamer decides on a comment held back by moderation.
            if (moderation is CommentModeration.ShowStreamerCommentModerationDialog) {
                StreamerCommentModerationDialogFragment().apply {
                    arguments = bundleOf(StreamerCommentModerationDialogFragment.ARG_TAG_COMMENT to moderation.comment)
                }.show(childFragmentManager, "StreamerCommentModerationDialogFragment")
            }
        }

        bundlesHolderBinder = BundlesSheet(this, BoostScreenFragment(), promptDispatcher)

        // Prompt navigation events are run on the child fragment manager through the same
        // dispatcher that the boost sheet uses.
        val promptExecutor = LSPromptExecutor(childFragmentManager, promptDispatcher, true)
        viewModel.promptNavigationLiveData.observe(viewLifecycleOwner, promptExecutor::execute)

        beautifiersViewModel.beautifierSettingsLiveData.observe(viewLifecycleOwner, BeautifierSettingsObserver(this))

        viewModel.actionBarVisibilityLiveData.observe(viewLifecycleOwner) { isVisible ->
            actionbarContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    abstract fun onKeyboardVisibilityEvent(isOpen: Boolean)

    abstract fun onViewCreatedInternal(view: View, savedInstanceState: Bundle?)

    fun openBoost(entryPoint: String?) {
        // The keyboard is closed before the sheet opens. Tracking happens only when an entry point
        // is given and stream info has already loaded.
        closeKeyBoard(view?.findFocus())
        bundlesHolderBinder?.show()
        entryPoint?.let {
            viewModel.streamInfoLiveData.value?.let { info ->
                viewModel.trackingHelper.trackClickWithIds(it, info.id!!, info.streamer?.user?.id!!)
            }
        }
    }

    fun openDiamondsIntro() {
        // The dialog is shown on the parent fragment manager and kept in diamondsPromoDialog so
        // hideAllOverlaps can close it later.
        viewModel.trackingHelper.trackClickWithData("LiveStreamCreatorStarterMessage_learnMore")
        val confType: StreamPromoFeatureCreator =
            StreamPromoFeatureCreator.DiamondsIntro
        val dialog = when (confType) {
            StreamPromoFeatureCreator.DiamondsIntro -> {
                DiamondsPromoFeatureDialog()
            }
            is StreamPromoFeatureCreator.CashRewards -> {
                val tutorial = confType.tutorials
                val cashRewardsStreamPromoDialog = CashRewardsStreamPromoDialog()
                cashRewardsStreamPromoDialog.arguments =
                    bundleOf(Pair("arg.stream_cash_rewards_tutorial", tutorial))
                cashRewardsStreamPromoDialog
            }
        }

        dialog.show(parentFragmentManager, "DiamondsPromoDialogFragment")
        diamondsPromoDialog = dialog
    }

    fun showBeautifiersBottomSheet() {
        viewModel.trackingHelper.apply {
            // The tracking call is queued and runs asynchronously with the shared callback, so the
            // sheet opens without waiting for it.
            trackService.trackEvent(
                "click_stream_agora_beautifiers",
                streamInfo?.streamer?.user?.id
            ).enqueue(TrackingRequestCallback)
        }

        BeautifiersContainerBottomSheet().show(parentFragmentManager, "BeautifiersContainerBottomSheet")
    }

    /**
     * Called on picture-in-picture changes and in onDestroyView. The promo dialog is dismissed
     * only if it is visible; subclasses can close more overlays.
     */
    open fun hideAllOverlaps() {
        bundlesHolderBinder?.hide()
        diamondsPromoDialog?.takeIf { it.isVisible }?.dismiss()
    }

}
