/*
 * Shows a live stream to a viewer and lets them react, chat, send gifts and join live talks.
 * onCreate creates and starts the Agora video provider; onViewCreated builds the view binders and
 * subscribes them to the shared view models. The provider's callbacks then route each remote
 * video. The streamer's video goes into videoRoot, a live-talk participant into liveTalkBinder,
 * and anyone else into the versus UI. Live-talk state flows from viewModel.liveTalkState into
 * onLiveTalksState, which sets the action button through visibilityHelper and makes the provider
 * broadcast or stop. agoraStreamerId, remoteVideoControlls, volumeOn and streamPaused are shared
 * between the callbacks and the UI methods.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.utils.permissions.PermissionsDelegate
import com.peltaza.app.feature.icebreakers.IceBreakersBinder
import com.peltaza.app.feature.streams.CommentModeration
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.Navigation
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.StreamScopeQualifier
import com.peltaza.app.feature.streams.moderation.dialogs.viewer.ViewerCommentModerationDialogFragment
import com.peltaza.app.feature.streams.onConnectedToLiveTalk
import com.peltaza.app.feature.streams.viewer.loadIceBreakers
import com.peltaza.app.feature.streams.adapters.OnTopGifterCallback
import com.peltaza.app.feature.streams.advertisement.RewardedVideoBinder
import com.peltaza.app.feature.streams.challenges.ui.LiveChallengeBinder
import com.peltaza.app.feature.streams.data.LiveTalkRequestCooldownHelper
import com.peltaza.app.feature.streams.fragments.VersusUiBinder
import com.peltaza.app.feature.streams.fragments.streamer.TopGifterSendDialog
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.feature.streams.gifts.adapter.TopGiftersAdapter
import com.peltaza.app.feature.streams.gifts.fragment.StreamGiftsScreenFragment
import com.peltaza.app.feature.streams.gifts.free.FreeGiftBinder
import com.peltaza.app.feature.streams.gifts.utils.ReceivedGiftsHelper
import com.peltaza.app.feature.streams.livetalk.LiveTalkBinder
import com.peltaza.app.feature.streams.livetalk.LiveTalkBtnHandler
import com.peltaza.app.feature.streams.livetalk.LiveTalkState
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher
import com.peltaza.app.feature.streams.prompt.LSPromptExecutor
import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.feature.streams.utils.ChatInputDelegate
import com.peltaza.app.feature.streams.utils.CommentsDelegate
import com.peltaza.app.feature.streams.utils.ContestBinder
import com.peltaza.app.feature.streams.utils.PendingVisibilityHelper
import com.peltaza.app.feature.streams.utils.ReactionsBinder
import com.peltaza.app.feature.streams.utils.StatisticBinder
import com.peltaza.app.feature.streams.utils.StreamsGiftBarBinder
import com.peltaza.app.feature.streams.versus.VersusEvent
import com.peltaza.app.feature.streams.versus.VersusInteractor
import com.peltaza.app.feature.streams.versus.VersusInteractor.VersusUserSide
import com.peltaza.app.feature.streams.versus.ui.VersusGiftButtonsBinder
import com.peltaza.app.feature.streams.versus.ui.VersusUsersBinder
import com.peltaza.app.feature.streams.widget.NoFocusHorizontalScrollView
import com.peltaza.app.gifts.entity.FreeGift
import com.peltaza.app.gifts.entity.GiftBarItem
import com.peltaza.app.gifts.ui.BundlesViewModel
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.gifts.ui.state.GiftNavigation
import com.peltaza.app.main.SharedScreenObserver
import com.peltaza.app.provider.video.VideoCallCallback
import com.peltaza.app.provider.video.VideoCallProvider
import com.peltaza.app.provider.video.VideoControll
import com.peltaza.app.provider.video.agora.AgoraConfig
import com.peltaza.app.provider.video.agora.AgoraVideoCallProvider
import com.peltaza.app.reactions.ReactionItemType
import com.peltaza.app.reactions.adapter.StaticReactionAdapter
import com.peltaza.app.ui.alphaShowAnim
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.doOnScrollIdle
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.showWithRedBtn
import com.peltaza.app.ui.visible
import com.belrorix.appadskit.internal.BundlesSheet
import io.agora.rtc.video.VideoEncoderConfiguration
import java.util.Locale
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Receives events from three sources: video-provider events through VideoCallCallback, top-gifter
 * list taps through onEmptyClick and onUserClick, and versus side taps through showLeftViewers and
 * showRightViewers. Most members are internal because helper objects built with this fragment read
 * and call them.
 */
class StreamViewerFragment : Fragment(R.layout.fragment_stream_viewer),
    VideoCallCallback, OnTopGifterCallback, VersusUsersBinder.OnVersusUserBinderCallback {

    /**
     * Used both as the analytics screen name and inside tracked event names, such as
     * "LiveStreamViewer_close" in leaveStream and the live-talk click events built in
     * connectToLiveTalk.
     */
    internal val pageView: String = "LiveStreamViewer"
    /**
     * Koin's sharedViewModel takes these view models from the activity, so other fragments of the
     * same activity see the same instances and state.
     */
    internal val viewModel by sharedViewModel<LiveStreamViewModel>()
    internal val giftsViewModel by sharedViewModel<GiftsViewModel>()
    internal val newGiftsViewModel by streamGiftsViewModel()
    internal val bundlesViewModel by sharedViewModel<BundlesViewModel>()

    /**
     * Resolved from the Koin scope "LiveStream", created on first access, so the dispatcher is
     * shared within that scope and outlives this view; onDestroyView empties its blockers and
     * tasks for that reason.
     */
    internal val promptDispatcher: LSPromptDispatcher by getKoin()
        .getOrCreateScope("LiveStream", StreamScopeQualifier)
        .inject()
    /**
     * These lateinit fields are assigned in onViewCreated; reading one before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var bundlesHolderBinder: BundlesSheet
    internal lateinit var streamRoot: ConstraintLayout
    private lateinit var videoRoot: ViewGroup
    internal lateinit var pausedContainer: View
    internal lateinit var videoProvider: VideoCallProvider
    internal lateinit var statBinder: StatisticBinder
    internal lateinit var giftBarBinder: StreamsGiftBarBinder
    private lateinit var topGifters: RecyclerView
    internal lateinit var rewardedVideoBinder: RewardedVideoBinder
    internal lateinit var liveTalkBinder: LiveTalkBinder
    private lateinit var liveTalkRoot: View
    internal lateinit var liveTalkAction: LiveTalkBtnHandler
    private lateinit var contestBinder: ContestBinder
    /**
     * Created lazily, by the viewer-settings observer when a free gift is offered or by
     * updateVersusUi when a versus ends, then reused.
     */
    internal var freeGiftBinder: FreeGiftBinder? = null
    internal lateinit var liveChallengeBinder: LiveChallengeBinder

    internal lateinit var iceBreakersBinder: IceBreakersBinder
    internal lateinit var versusGiftButtonsBinder: VersusGiftButtonsBinder

    internal lateinit var ivShareStreamLink: View
    /**
     * Nullable, so the follow and report methods use safe calls on them.
     */
    private var ivFollow: View? = null
    private var streamActionReport: View? = null

    internal lateinit var versusUiBinder: VersusUiBinder

    /**
     * Keyed by the Agora uid of each remote video; updateVolume mutes or unmutes every stored
     * control together.
     */
    private var remoteVideoControlls = mutableMapOf<Long, VideoControll>()
    /**
     * Stays -1 until onRemoteVideoAvailable sees the uid that matches the stream info's streamer
     * id; while it is -1, onUserConnecting ignores every uid.
     */
    private var agoraStreamerId: Long = -1L

    internal val receivedGiftHelper: ReceivedGiftsHelper = ReceivedGiftsHelper(this)

    internal val permissionsDelegate = PermissionsDelegate()

    internal val visibilityHelper: PendingVisibilityHelper = PendingVisibilityHelper()
    /**
     * Lazy, so the adapter is built on first use in onViewCreated; this fragment receives its
     * empty-slot and user taps.
     */
    private val topGiftersAdapter by lazy { TopGiftersAdapter(true, this) }

    /**
     * Null when no one is live talking; connectToLiveTalk uses this to choose between the "join"
     * and "getInLine" events.
     */
    internal val currentLiveTalkerId: Long?
        get() = viewModel.currentLiveTalker.value?.user?.id

    internal val liveTalkRequestCooldownHelper = LiveTalkRequestCooldownHelper()
    /**
     * Built once with this fragment and handed to VersusGiftButtonsBinder for the versus gift
     * buttons.
     */
    private val versusGiftClickListener = VersusGiftClickListener(this)

    /**
     * The provider is created here, not in onViewCreated, so the video connection lasts across
     * view recreation until onDestroy; onViewCreated's registerUser call depends on it already
     * existing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoProvider = AgoraVideoCallProvider(
            requireContext(),
            AgoraConfig(
                VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_640x360,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                ),
                1,
                2,
                false
            )
        ).apply {
            // Registering before start lets this fragment receive every callback the provider
            // raises once started.
            registerVideoCallCallback(this@StreamViewerFragment)
            start(viewModel.currentUserId())
        }
        Glide.with(this)
    }

    /**
     * Pairs with start in onCreate, so the video session ends only when the fragment itself is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoProvider.stop()
    }

    /**
     * The dispatcher, cooldown helper and talk timer outlive the view. Resetting them here gives a
     * recreated view an empty prompt queue, no request cooldown and no running talk timer.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        promptDispatcher.apply {
            blockers.clear()
            tasks.clear()
        }
        // The timer is cancelled and dropped, and the flag cleared, so onLiveTalksState's NotEmpty
        // branch can show the join button again.
        liveTalkRequestCooldownHelper.apply {
            requestCooldownTimer?.cancel()
            requestCooldownTimer = null
            isRequestCooldown = false
        }
        liveTalkBinder.stopTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, pageView)
        AnalyticsLogger.trackEvent("stream_join", null)
        // Keeps the display awake while this view is attached.
        view.keepScreenOn = true

        // Must run before the live-talk button can call requestPermissions or hasVideoPermissions.
        permissionsDelegate.init(this)

        streamRoot = view.findViewById(R.id.streamRoot)
        videoRoot = view.findViewById(R.id.localVideoRoot)
        pausedContainer = view.findViewById(R.id.streamPausedGroup)
        ivShareStreamLink = view.findViewById(R.id.ivShareStreamLink)
        ivFollow = view.findViewById(R.id.ivFollow)
        streamActionReport = view.findViewById<View>(R.id.streamActionReport).apply {
            onSingleClick(ReportStreamClickListener(this@StreamViewerFragment))
        }
        statBinder = StatisticBinder(view, true).apply {
            viewersCount.onSingleClick {
                viewModel.showViewers(pageView)
            }
        }
        contestBinder = ContestBinder(view, requireActivity(), viewModel)

        liveTalkAction = LiveTalkBtnHandler(view.findViewById(R.id.liveTalkAction))

        // When the view model prefers picture-in-picture, the close icon becomes an arrow rotated
        // 90 degrees. Both that button and the system back press then run the picture-in-picture
        // action; the back callback is tied to viewLifecycleOwner and goes away with the view.
        view.findViewById<View>(R.id.streamActionClose).also { iv ->
            if (viewModel.pictureInPictureInsteadOfClose()) {
                view.findViewById<ImageView>(R.id.streamActionCloseIcon).apply {
                    setImageResource(R.drawable.ic_arrow_right)
                    rotation = 90F
                }
                iv.onSingleClick(PictureInPictureCloseAction(this))
                activity?.onBackPressedDispatcher?.addCallback(
                    viewLifecycleOwner, onBackPressed = BackPressedPictureInPictureAction(this)
                )
            } else {
                iv.onSingleClick(CloseButtonAction(this))
            }
        }

        val reactionsBinder = ReactionsBinder(this)
        view.findViewById<RecyclerView>(R.id.reactionsList).apply {
            // Each tap builds a new ReactionSelectedListener and passes it the tapped reaction;
            // the list holds every ReactionItemType value in declaration order.
            adapter = StaticReactionAdapter(R.layout.item_stream_reaction) { _, reaction ->
                ReactionSelectedListener(this@StreamViewerFragment)(reaction)
            }.also {
                it.submitList(ReactionItemType.values().toList())
            }
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Makes a fling settle with one reaction snapped into place instead of stopping
            // between items.
            LinearSnapHelper().attachToRecyclerView(this)
        }
        viewModel.reactionsLiveData.observe(viewLifecycleOwner, reactionsBinder::onNewReactions)

        // The volume icon starts hidden and first appears when updateVolume runs.
        streamRoot.findViewById<ImageView>(R.id.streamVolumeIcon).apply {
            gone()
        }
        // Toggles the flag and applies it at once to every remote video control collected so far.
        view.findViewById<View>(R.id.streamActionVolume).setOnClickListener {
            volumeOn = !volumeOn
            updateVolume()
        }

        iceBreakersBinder = IceBreakersBinder(view) { item -> onIceBreakerClick(item) }
        val icebreakersInteractor = viewModel.icebreakersInteractor
        // When icebreakers are on, a swipe is tracked each time the list comes to rest. The items
        // load inside a liveData builder that runs while the view observes it; a null or empty
        // result hides the list, otherwise it is bound and shown unless hidden for good.
        if (icebreakersInteractor.icebreakersAvailable()) {
            iceBreakersBinder.recyclerView.doOnScrollIdle {
                IceBreakerSwipeTracker(this)()
            }
            liveData { icebreakersInteractor.loadIceBreakers(this) }
                .observe(viewLifecycleOwner) { iceBreakers ->
                    if (iceBreakers.isNullOrEmpty()) iceBreakersBinder.hide() else {
                        iceBreakersBinder.bind(iceBreakers)
                        showIceBreakersIfCan()
                    }
                }
        } else {
            iceBreakersBinder.hideAndDontShow()
        }

        giftBarBinder = StreamsGiftBarBinder(view, StreamGiftBarCallback(this))
        giftsViewModel.barGifts.observe(viewLifecycleOwner, ::onBarGifts)

        versusUiBinder = VersusUiBinder(requireActivity(), streamRoot, this)
        versusGiftButtonsBinder = VersusGiftButtonsBinder(streamRoot, versusGiftClickListener)

        // Registers the viewer's own id as a string with the provider built in onCreate.
        videoProvider.registerUser(viewModel.currentUserId().toString())

        liveChallengeBinder = LiveChallengeBinder(streamRoot, requireActivity())

        // The flag is local to this view, so the top-gifters job starts once for the first
        // non-null stream info per view. It runs in the fragment's lifecycleScope rather than the
        // view's, so it is not cancelled when the view goes.
        var streamInfoHandled = false
        viewModel.streamInfoLiveData.observe(viewLifecycleOwner) { info ->
            if (info == null || streamInfoHandled) return@observe
            streamInfoHandled = true
            updateTopGiftersVisibility()
            // Joins the stream's video channel, then shows its top gifters.
            lifecycleScope.launch { TopGiftersJob(info, this@StreamViewerFragment).run() }
        }

        // liveTalkBinder and liveTalkRoot are assigned only in this block, and onDestroyView,
        // onStop and the video callbacks all read liveTalkBinder.
        this.view?.let { fragmentRoot ->
            liveTalkBinder = LiveTalkBinder(fragmentRoot, requireActivity(), LiveTalkCallback(this@StreamViewerFragment))
            val onShowQuitConfirmationDialog: (() -> Unit) -> Unit = { onConfirm ->
                showConfirmOfQuitFromLine(onConfirm)
            }
            // Tapping the live-talk area does something only for the viewer who is talking right
            // now: after confirmation they leave the talk.
            val openLiveTalkOptions: (View) -> Unit = {
                if (currentUserIsActiveLiveTalker()) {
                    onShowQuitConfirmationDialog { viewModel.leaveLiveTalk() }
                }
            }
            // Three cases. A selected button means the viewer is already in line or talking, so it
            // asks before leaving. With camera and microphone permissions it connects. Otherwise
            // it requests them with code 21, and onRequestPermissionsResult connects once they are
            // granted.
            val startLiveTalkCallback: (View) -> Unit = {
                if (liveTalkAction.buttonView.isSelected) {
                    onShowQuitConfirmationDialog { viewModel.leaveLiveTalk() }
                } else if (permissionsDelegate.hasVideoPermissions()) {
                    connectToLiveTalk()
                } else {
                    permissionsDelegate.requestPermissions(21, null)
                }
            }
            liveTalkRoot = fragmentRoot.findViewById(R.id.liveTalkRoot)
            liveTalkRoot.onSingleClick(openLiveTalkOptions)
            liveTalkAction.buttonView.onSingleClick(startLiveTalkCallback)
            // Both collectors use the view lifecycle scope, so they stop with the view; every
            // liveTalkState value is handed to onLiveTalksState.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.liveTalkState.collectLatest { onLiveTalksState(it) }
            }
            viewLifecycleOwner.lifecycleScope.launch { LiveTalksStateJob(this@StreamViewerFragment).run() }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.liveTalkFlow.collectLatest { LiveTalkConfigUpdater(this@StreamViewerFragment)(it) }
        }

        val fragmentActivity = requireActivity()
        // Sent messages go to the view model with a second argument of 0L, and the comment list
        // scrolls to the bottom so the viewer sees their own message.
        val commentsDelegate = CommentsDelegate(view, CommentClickHandler(fragmentActivity, this, view))
        val chatInputDelegate: ChatInputDelegate = ChatInputDelegate(this, { msg ->
            viewModel.sendMessage(msg, 0L)
            commentsDelegate.scrollToBottom()
        })
        val inputContainer = streamRoot.findViewById<ConstraintLayout>(R.id.streamInputsContainer)
        val actionsContainer = streamRoot.findViewById<NoFocusHorizontalScrollView>(R.id.streamBottomContainer)
        val guideline = streamRoot.findViewById<Guideline>(R.id.streamCommentsTop)
        // The closure from initChatInput runs on every focus change of the chat input, moving the
        // comments guideline and hiding or showing the bottom actions.
        chatInputDelegate.onFocusChange(initChatInput(inputContainer, guideline, actionsContainer))

        viewModel.viewerStateLiveData.observe(viewLifecycleOwner, ViewerStateObserver(chatInputDelegate, this))

        viewModel.commentsLiveData.observe(viewLifecycleOwner, commentsDelegate::bindInitialOrNewItem)
        viewModel.streamStatisticLiveData.observe(viewLifecycleOwner, statBinder::bind)
        viewModel.contestLiveData.observe(viewLifecycleOwner) {
            contestBinder.bind(it)
        }
        // Only the two gift navigation targets are handled; other values are ignored.
        newGiftsViewModel.navState.observe(viewLifecycleOwner) {
            if (it == GiftNavigation.OpenBundles) openBundles() else if (it == GiftNavigation.OpenGifts) openGifts()
        }

        viewModel.navigationLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Navigation.UpdateVersusUi -> {
                    updateVersusUi(it.versusEnabled)
                    updateTopGiftersVisibility()
                }
                is Navigation.EnableShareButton -> {
                    // The event is captured so the share action gets the data carried by this
                    // emission; each emission replaces the click listener, and DisableShareButton
                    // removes it.
                    val navigation = it
                    ivShareStreamLink.visible()
                    ivShareStreamLink.onSingleClick { view -> ShareClickAction(this, navigation)(view) }
                }
                is Navigation.DisableShareButton -> {
                    ivShareStreamLink.gone()
                    ivShareStreamLink.setOnClickListener(null)
                }
                is Navigation.ShowGifts -> openGifts()
                is Navigation.ShowTopGifterSend -> openTopGiftSender("viewers_list")
                else -> Unit
            }
        }

        // The info dialog appears only for the block-info case, but every moderation value is
        // passed on to decide whether the input may send messages.
        viewModel.commentModerationLiveData.observe(viewLifecycleOwner, Observer {
            if (it is CommentModeration.ShowViewerCommentModerationBlockInfoDialog) {
                ViewerCommentModerationDialogFragment().apply {
                    arguments = bundleOf("ARG_TAG_INFO" to it.info)
                }.show(childFragmentManager, "ViewerCommentModerationDialogFragment")
            }
            chatInputDelegate.setCanSendMessages(it)
        })

        // Prompts are shown through childFragmentManager, so they belong to this fragment and are
        // dismissed along with it.
        val promptExecutor = LSPromptExecutor(childFragmentManager, promptDispatcher, false)
        viewModel.promptNavigationLiveData.observe(viewLifecycleOwner, promptExecutor::execute)

        viewModel.enableShareButtonIfNeed()
        viewModel.streamerFollowedLiveData.observe(viewLifecycleOwner, ::onStreamerFollowed)

        topGifters = view.findViewById(R.id.streamTopGifters)

        val giftReceivedInfoContainer: View = view.findViewById(R.id.giftReceivedInfoContainer)
        giftReceivedInfoContainer.onSingleClick {
            openGifts()
        }

        newGiftsViewModel.receivedGift.observe(viewLifecycleOwner, SharedScreenObserver(this))

        viewModel.matchEventLiveData.observe(viewLifecycleOwner, receivedGiftHelper::onMatchReceived)

        // Example: with one top gifter the adapter gets that gifter plus two EmptyTopGifter slots;
        // with five gifters it gets all five and no padding.
        giftsViewModel._topGiftersLiveData.observe(
            viewLifecycleOwner,
            Observer { list ->
                // Always show at least three places; the empty ones invite the viewer to send a gift.
                topGiftersAdapter.submitList(
                    list.map { GiftsViewModel.TopGifter.TopGifterItem(it) }
                        .toMutableList<GiftsViewModel.TopGifter>()
                        .apply { while (size < 3) add(GiftsViewModel.TopGifter.EmptyTopGifter) }
                )
            }
        )
        // A missing streamer is logged as an exception but not treated as fatal; the gifts screen
        // is still built, with -1 as its user id argument.
        val streamerId = viewModel.getStreamerAsSimple()?.id ?: -1L
        if (streamerId == -1L) AnalyticsLogger.logException(IllegalStateException("User id is not specified"))
        // The sheet wraps the stream gifts screen; openGifts later casts the sheet to
        // BundlesHolderFragment to switch it to gifts.
        bundlesHolderBinder = BundlesSheet(
            this,
            StreamGiftsScreenFragment().apply {
                arguments = bundleOf(".userIdArg" to streamerId)
            },
            promptDispatcher
        )

        val btnSendGift = view.findViewById<View>(R.id.streamGiftBtn)
        btnSendGift.onSingleClick(OpenGiftsClick(this))

        topGifters.adapter = topGiftersAdapter
        // With no item animator, each resubmitted top-gifter list redraws at once instead of
        // animating changed rows.
        topGifters.itemAnimator = null
        topGifters.layoutManager =
            LinearLayoutManager(topGifters.context, LinearLayoutManager.VERTICAL, false)

        // setValue is used, so the click must arrive on the main thread, which is where view click
        // listeners run.
        rewardedVideoBinder = RewardedVideoBinder(view) { viewModel.navigationLiveData.value = Navigation.ShowRewardVideo }
        // Sets the first visibility of the rewarded-video button; the viewer-settings observer
        // below and updateVersusUi can change it later.
        lifecycleScope.launch {
            if (viewModel.streamAdInteractor.rewardedVideoAvailable()) {
                rewardedVideoBinder.rewardVideoView?.visible()
            } else rewardedVideoBinder.hide()
        }
        viewLifecycleOwner.lifecycleScope.launch { collectAdState() }

        viewLifecycleOwner.lifecycleScope.launch {
            newGiftsViewModel.balanceState.collectLatest {
                // A new balance binder is created for each balance emission.
                StreamBalanceBinder(this@StreamViewerFragment).bindBalance(it)
            }
        }
        // versusStateFlow may be null, in which case this coroutine ends at once and top-gifter
        // visibility is not tied to versus changes here.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.versusInteractor.versusStateFlow?.collectLatest {
                updateTopGiftersVisibility()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            InitVersusJob(this@StreamViewerFragment).run()
        }

        // Two observers listen to the same settings stream; this one only turns the chat input off
        // while the viewer is blocked.
        viewModel.viewerActions.viewerSettingsEmitter.observe(viewLifecycleOwner) {
            chatInputDelegate.setEnabled(!it.isBlocked)
        }
        // The server's free-gift offer shows the free gift (tracked) in place of the rewarded
        // video, unless a versus is on or the gift bar holds the gifts.
        viewModel.viewerActions.viewerSettingsEmitter.observe(viewLifecycleOwner) {
            val isAvailable = it.freeGift is FreeGift.Available
            val giftBar = StreamPrefs.sharedPreferences.getBoolean("streamGiftBar", false)
            if (isAvailable && !viewModel.versusInteractor.isVersusActive && !giftBar) {
                // Built on the first offer and reused by later emissions and by updateVersusUi.
                if (freeGiftBinder == null) freeGiftBinder = FreeGiftBinder(this)
                viewModel.trackingHelper.trackEventWithDataAndCtx("show_LiveStreamViewerFreeGiftIcon", null)
            } else freeGiftBinder?.hide()
            // Example: no free gift, an ad available, the gift bar off, but a versus running: the
            // inner check fails, so the rewarded video is neither shown nor hidden and keeps its
            // last visibility.
            if (!isAvailable && viewModel.streamAdInteractor.rewardedVideoAvailable() && !giftBar) {
                if (!viewModel.versusInteractor.isVersusActive) rewardedVideoBinder.show()
            } else rewardedVideoBinder.hide()
        }
    }

    /**
     * The gift bar's gifts. The bar is filled and tracked only while the "streamGiftBar" preference
     * is on.
     */
    internal fun onBarGifts(availableGifts: List<GiftBarItem>) {
        // The free-gift icon is hidden each time bar gifts arrive, whether or not the gift bar
        // preference is on.
        freeGiftBinder?.hide()

        giftBarBinder.apply {
            val versusActive = viewModel.versusInteractor.isVersusActive
            // With the preference on, the list is submitted and tracked even during a versus; the
            // bar itself is then hidden and shown again only when no versus runs.
            if (StreamPrefs.sharedPreferences.getBoolean("streamGiftBar", false)) {
                giftBarAdapter.submitList(availableGifts)
                // Only the first available free gift in the list is reported as shown.
                availableGifts.firstOrNull { it.freeGift is FreeGift.Available }?.let { free ->
                    callback.trackShowFreeGift(free.streamGift.id)
                }
                callback.trackPageView()
                if (versusActive) hide() else show()
            } else {
                hide()
            }
        }
    }

    /**
     * A null value changes nothing, and neither does an unknown streamer. Following hides the
     * follow button; not following shows it and replaces its click listener.
     */
    internal fun onStreamerFollowed(following: Boolean?) {
        if (following != null) {
            viewModel.getStreamerAsSimple()?.id?.let { streamerId ->
                if (following) {
                    ivFollow?.gone()
                } else {
                    ivFollow?.visible()
                    ivFollow?.onSingleClick(FollowStatusAnimationAction(this, streamerId))
                }
            }
        }
    }

    /**
     * Starts on; onRemoteVideoAvailable calls updateVolume, so each new remote video takes on this
     * setting.
     */
    internal var volumeOn = true

    /**
     * Reveals the volume icon, which onViewCreated hid, and matches it to volumeOn before muting
     * or unmuting every stored remote control.
     */
    internal fun updateVolume() {

        streamRoot.findViewById<ImageView>(R.id.streamVolumeIcon).apply {
            visible()
            setImageResource(
                if (volumeOn) R.drawable.ic_volume_on else R.drawable.ic_volume_off
            )
        }

        for (video in remoteVideoControlls) {
            if (volumeOn) {
                video.value.unMute()
            } else {
                video.value.mute()
            }
        }
    }

    /**
     * A grant that includes video permissions connects to the live talk right away. A denial
     * marked never-ask-again opens this app's system settings page with request code 27, and only
     * when some activity can handle that intent; any other denial does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionsDelegate.resultGranted(requestCode, permissions, grantResults)) {
            if (permissionsDelegate.hasVideoPermissions()) {
                connectToLiveTalk()
            }
        } else if (permissionsDelegate.isPermissionNeverAskAgain(permissions, grantResults)) {
            context?.let { ctx ->
                Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", ctx.packageName, null)
                }.takeIf { it.resolveActivity(ctx.packageManager) != null }
            }?.also {
                startActivityForResult(it, 27)
            }
        }
    }

    /**
     * Returns a closure rather than acting directly, so ChatInputDelegate can run it on every
     * focus change. Each call animates the layout change inside the input container.
     */
    private fun initChatInput(
        inputContainer: ConstraintLayout,
        guideline: Guideline,
        actionsContainer: NoFocusHorizontalScrollView,
    ): (opened: Boolean) -> Unit {
        return { opened: Boolean ->
            TransitionManager.beginDelayedTransition(inputContainer)
            if (opened) {
                iceBreakersBinder.hide()
                (guideline.layoutParams as ConstraintLayout.LayoutParams).guidePercent = 0.5F
                actionsContainer.gone()
            } else {
                showIceBreakersIfCan()
                (guideline.layoutParams as ConstraintLayout.LayoutParams).guidePercent = 0.75F
                actionsContainer.visible()
            }
        }
    }

    /**
     * Only makes the list visible again; the items must already be bound, and lists hidden for
     * good or icebreakers that are off stay hidden.
     */
    internal fun showIceBreakersIfCan() {
        if (!viewModel.icebreakersInteractor.icebreakersAvailable()) return
        if (!iceBreakersBinder.hiddenForever) {
            iceBreakersBinder.recyclerView.visible()
        }
    }

    /**
     * Does nothing outside a versus. If the keyboard is still open 150 ms after the first check
     * the buttons are skipped, and they are shown only while the state is RoundStart.
     */
    internal fun showVersusButtons() {
        if (!viewModel.versusInteractor.isVersusActive) return
        lifecycleScope.launch {
            // give the keyboard time to close before showing the buttons
            if (isKeyboardVisible()) {
                delay(150)
                if (isKeyboardVisible()) return@launch
            }
            val state = viewModel.versusInteractor.versusStateFlow?.value
            Timber.d("showVersusButtons() called $state")
            if (state is VersusEvent.RoundStart) {
                // The one-click animation runs for the first round's duration, or 60_000 ms when
                // the config or its rounds are missing.
                val duration = viewModel.versusInteractor.versusConfig?.rounds
                    ?.firstOrNull()?.duration ?: 60_000L
                versusGiftButtonsBinder.run {
                    Timber.d("showButtons() called $leftGiftBtn and $rightGiftBtn")

                    leftGiftBtn?.alphaShowAnim()
                    rightGiftBtn?.alphaShowAnim()
                    leftOneClickGiftContainer?.alphaShowAnim()
                    rightOneClickGiftContainer?.alphaShowAnim()
                    VersusGiftButtonsBinder.StartOneClickGiftSpringAnimation(duration, 2000L, this).start()
                }
            }
        }
    }

    /**
     * With the keyboard open, the first tap only closes it; the side is chosen and the viewers
     * shown only on a tap made with the keyboard closed.
     */
    override fun showRightViewers() {
        if (isKeyboardVisible()) {
            closeKeyBoard(view)
            return
        }

        viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.RIGHT)
        viewModel.showViewers(pageView)
    }

    /**
     * Same as showRightViewers but for the left side: the first tap with the keyboard open only
     * closes it.
     */
    override fun showLeftViewers() {
        if (isKeyboardVisible()) {
            closeKeyBoard(view)
            return
        }

        viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.LEFT)
        viewModel.showViewers(pageView)
    }

    /**
     * Top gifters are hidden for the whole of a versus, and also while in picture-in-picture
     * during a versus.
     */
    internal fun updateTopGiftersVisibility() {
        if (viewModel.versusInteractor.isVersusActive) {
            topGifters.gone()
        } else {
            topGifters.visible()
        }
    }

    /**
     * Switches the side elements between the versus layout and the regular stream layout.
     */
    internal fun updateVersusUi(versusActive: Boolean) {
        // During a versus, the rewarded video, free gift, contest preview, gift bar and report
        // button are hidden. Afterwards they come back, with the rewarded video shown only if an
        // ad is available and the free gift shown only if one is offered.
        var reportVisibility = View.VISIBLE
        if (versusActive) {
            rewardedVideoBinder.hide()
            freeGiftBinder?.hide()
            contestBinder.hidePreview()
            giftBarBinder.hide()
            reportVisibility = View.GONE
        } else {
            if (viewModel.streamAdInteractor.rewardedVideoAvailable()) {
                rewardedVideoBinder.rewardVideoView?.visibility = View.VISIBLE
            }
            if (freeGiftBinder == null) {
                freeGiftBinder = FreeGiftBinder(this)
            }
            contestBinder.showPreview()
            giftBarBinder.show()
            freeGiftBinder?.showIfAvailable()
        }
        streamActionReport?.visibility = reportVisibility
        if (versusActive) {
            contestBinder.hidePreview()
        } else {
            contestBinder.showPreview()
        }
    }

    /**
     * BUNDLES & GIFTS
     */

    override fun onEmptyClick() {
        // A tap on an empty top-gifter slot opens the gift sender with "stream" as the source.
        openTopGiftSender("stream")
    }

    /**
     * The click is tracked as an empty leaderboard slot with user id 0. Confirming the dialog
     * hides the viewers list, dismisses the dialog without checking state loss and opens the gifts
     * sheet.
     */
    private fun openTopGiftSender(source: String) {
        viewModel.trackingHelper.trackEventWithDataAndCtx(
            "click_LiveStreamViewerLeaderboard",
            mapOf(
                "user_id" to 0,
                "state" to "empty",
                "stream_id" to viewModel.streamId
            ),
            source
        )
        TopGifterSendDialog().apply {
            action = {
                viewModel.navigationLiveData.postValue(Navigation.HideViewers)
                dismissAllowingStateLoss()
                openGifts()
            }
        }.show(childFragmentManager, TopGifterSendDialog::class.simpleName)
    }

    /**
     * Cancels any pending wait for the free-gift dialog so it cannot appear over the sheet. The
     * cast throws ClassCastException if the sheet is not a BundlesHolderFragment.
     */
    internal fun openGifts() {
        freeGiftBinder?.jobForWaitDialog?.cancelChildren()
        closeKeyBoard(view?.findFocus())
        (bundlesHolderBinder.sheet as BundlesHolderFragment).openWithGifts()
        bundlesHolderBinder.show()
    }

    internal fun openBundles() {
        closeKeyBoard(view?.findFocus())
        bundlesHolderBinder.showBundles()
    }

    /**
     * Speaking events from the provider are not used on the viewer screen.
     */
    override fun onUsersSpeak(uids: List<Long>) {
    }

    override fun onNetworkStateChanged(isWiFi: Boolean) {
    }

    /**
     * A tap on a filled leaderboard row is tracked with that gifter's id before their profile
     * opens.
     */
    override fun onUserClick(simpleUser: SimpleUser) {
        viewModel.trackingHelper.trackEventWithDataAndCtx(
            "click_LiveStreamViewerLeaderboard",
            mapOf(
                "user_id" to simpleUser.id,
                "state" to "filled",
                "stream_id" to viewModel.streamId
            ),
            "stream"
        )
        viewModel.showProfile(simpleUser, "live_stream_viewer_leaderboard")
    }

    /**
     * Tracks the close with the stream and streamer ids, using -1 for either one that is not
     * loaded yet, then asks the view model to leave.
     */
    internal fun leaveStream() {
        val info = viewModel.streamInfoLiveData.value
        viewModel.trackingHelper.trackClickWithIds(
            pageView + "_close",
            info?.id ?: -1L,
            info?.streamer?.user?.id ?: -1L
        )
        viewModel.leaveStream()
    }

    /**
     * VIDEO CALL
     */

    override fun onUserPause(uid: Long) {
        if (streamPaused) return
        if (this.agoraStreamerId != uid) return
        lifecycleScope.launch {
            changeStreamPlaying(true)
        }
    }

    /**
     * Ignores the streamer, and everyone before the streamer is known; any other connecting uid is
     * treated as the live talker and shows the talk progress.
     */
    override fun onUserConnecting(uid: Long) {
        Timber.d("onUserConnecting() called with: uid = $uid")

        if (uid == agoraStreamerId || agoraStreamerId == -1L) return

        lifecycleScope.launch {
            liveTalkBinder.currentTalker = viewModel.currentLiveTalker.value
            liveTalkBinder.showProgress()
        }
    }

    /**
     * The order of checks decides the case. The streamer leaving outside a versus pauses the
     * stream. Anyone leaving during a versus, the streamer included, disqualifies that uid and
     * turns the versus UI off. Otherwise the uid counts only if liveTalkBinder knows it, and then
     * the next-one title is shown while the line is not empty.
     */
    override fun onUserLeave(uid: Long) {
        if (!isAdded) return
        Timber.d("onUserLeave() called with: uid = $uid")
        // Read before launching so the case is fixed at the moment of the callback.
        val versusStarted = viewModel.isVersusStarted()
        lifecycleScope.launch {
            if (agoraStreamerId == uid && !versusStarted) {
                changeStreamPlaying(true)
                return@launch
            }
            if (versusStarted) {
                viewModel.versusInteractor.disqualificationFromVersus(uid)
                viewModel.navigationLiveData.value = Navigation.UpdateVersusUi(false)
                return@launch
            }
            if (!liveTalkBinder.userLeave(uid)) return@launch
            viewModel.userLeaveFromTalk(uid)
            if (viewModel.liveTalkState.firstOrNull() != LiveTalkState.Empty) {
                if (context == null) return@launch
                // Each word goes on its own line in upper case: "next one" would become
                // "NEXT\nONE".
                val title = getString(R.string.common_next_one)
                    .split(" ")
                    .joinToString("\n")
                    .uppercase(Locale.getDefault())
                liveTalkBinder.showTitle(title)
            }
        }
    }

    /**
     * The control is stored before the coroutine so updateVolume can reach it. The coroutine waits
     * for stream info to tell the streamer apart from others. A uid that matches the streamer id
     * replaces videoRoot's content and un-pauses the stream. Other uids join the live talk when
     * talks are on, or otherwise become the versus opponent, which turns live talks off.
     */
    override fun onRemoteVideoAvailable(
        control: VideoControll,
        renderView: View,
        uid: Long
    ) {
        remoteVideoControlls[uid] = control

        lifecycleScope.launch {
            Timber.d(
                "StreamerId ${viewModel.getStreamerAsSimple()?.id} AND UID $uid " +
                        "AND AGORA ID_ $agoraStreamerId"
            )
            val streamId = viewModel.awaitStreamInfo().streamer.user.id
            val enabled = viewModel.currentLiveTalkConfig()?.enabled ?: false
            Timber.i(
                "SO NOW I WILL SHOW THE STREAM!!! $streamId AND LIVETALK $enabled"
            )

            if (streamId == uid) {
                agoraStreamerId = uid
            }

            if (uid == agoraStreamerId) {
                changeStreamPlaying(false)
                videoRoot.apply {
                    removeAllViews()
                    addView(renderView)
                }
            } else {
                if (enabled) {
                    if (renderView is SurfaceView) {
                        // Puts the talker's surface above the streamer's SurfaceView so it is not
                        // drawn underneath it.
                        renderView.setZOrderMediaOverlay(true)
                    }
                    liveTalkBinder.talkerIsMe = currentUserIsActiveLiveTalker()
                    liveTalkBinder.onSurfaceAvailable(uid, renderView, true)
                } else {
                    if (renderView != null) {
                        viewModel.disableLiveTalks()
                        versusUiBinder.attachRenderView(renderView)
                        versusUiBinder.shadowVisibility(false)
                        versusUiBinder.roundBinder.hideStateTitle()
                        versusUiBinder.winnerBinder.hideRoundWinner()
                        versusGiftButtonsBinder.bind(null)
                    } else {
                        AnalyticsLogger.logException(NullPointerException("Versus render view is null"))
                    }
                }
            }
            // Runs last so the new control follows the current volumeOn setting.
            updateVolume()
        }
    }

    /**
     * The viewer's own camera. The first surface call always happens; when talkerIsMe is already
     * set the rest is skipped. Otherwise the talk is marked connected and the surface bound again
     * with talkerIsMe true. A timer starts unless one already runs for this uid, and when it ends
     * broadcasting stops and the button deactivates.
     */
    override fun onLocalVideoAvailable(
        control: VideoControll,
        renderView: View,
        uid: Long
    ) {
        Timber.d("onLocalVideoAvailable() called with: controll = $control, renderView = $renderView, uid = $uid")
        lifecycleScope.launch {
            liveTalkBinder.onSurfaceAvailable(uid, renderView, false)

            if (liveTalkBinder.talkerIsMe
            ) {
                return@launch
            }
            viewModel.onConnectedToLiveTalk()

            liveTalkBinder.talkerIsMe = true
            liveTalkBinder.onSurfaceAvailable(uid, renderView, false)

            if (!(liveTalkBinder.activeTalkerId == uid &&
                        liveTalkBinder.liveTalkTimer != null)
            ) {
                liveTalkBinder.startTimer {
                    videoProvider.quitFromBroadcasting()
                    liveTalkAction.deactivate()
                }
            }
            // The action button is hidden while the viewer is on air, and the live-talk root is
            // marked active.
            visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.GONE)
            liveTalkBinder.liveTalkRoot.isActivated = true
        }
    }

    /**
     * LIVE TALKS
     */
    internal fun connectToLiveTalk() {
        // The event name joins the parts, for example "click_LiveStreamViewerTalks_join" when no
        // one is talking and "click_LiveStreamViewerTalks_getInLine" when someone is.
        val action: String = if (currentLiveTalkerId == null) "join" else "getInLine"
        val prefix = "click_"
        val liveTalkPart = "Talks_"
        viewModel.connectToLiveTalk(
            "$prefix$pageView$liveTalkPart$action",
            null
        )
    }

    /**
     * True only when the current talker's id equals the viewer's id; no talker gives null, which
     * does not match a real id.
     */
    private fun currentUserIsActiveLiveTalker() =
        currentLiveTalkerId.run {
            this == viewModel.currentUserId()
        }

    /**
     * Shows the button with the join text only when the config exists and allows connecting; a
     * missing config hides it.
     */
    internal fun handleLiveTalkActionBtn() {
        if (viewModel.currentLiveTalkConfig()?.canBeConnected() == true) {
            visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.VISIBLE)
            liveTalkAction.changeTextOnActionBtn(R.string.stream_talk_join)
        } else {
            visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.GONE)
        }
    }

    private fun setEmptyLiveTalkState() {
        lifecycleScope.launch {
            handleLiveTalkActionBtn()
        }
    }

    /**
     * Does nothing once detached. The title depends on whether the viewer is talking or only in
     * line. Leaving while talking stops broadcasting before onConfirm runs.
     */
    internal fun showConfirmOfQuitFromLine(onConfirm: () -> Unit) {
        val activity = activity ?: return
        val isCurrentTalker = currentLiveTalkerId == viewModel.dataHolder.currentUserId
        val title = if (isCurrentTalker) {
            R.string.stream_live_talks_confirmation_title_viewer_current
        } else {
            R.string.stream_live_talks_confirmation_title_viewer_line
        }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setPositiveButton(R.string.leave) { _, _ ->
                if (isCurrentTalker) videoProvider.quitFromBroadcasting()
                onConfirm()
            }
            .setNegativeButton(R.string.cancel, null)
            .showWithRedBtn()
    }

    @SuppressLint("SetTextI18n")
    internal fun onLiveTalksState(state: LiveTalkState?) {
        Timber.tag("LiveTalk").i("onLiveTalksState() called with: state = $state")
        if (state != LiveTalkState.Extend) {
            liveTalkAction.deactivate()
        }
        if (viewModel.currentLiveTalkConfig()?.canBeConnected() == true) {
            visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.VISIBLE)
        } else {
            visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.GONE)
        }
        when (state) {
            LiveTalkState.Empty -> setEmptyLiveTalkState()
            is LiveTalkState.OrderChanged, is LiveTalkState.YouNext -> {
                liveTalkAction.liveTalkBtn.text = getString(R.string.common_requested)
                liveTalkAction.activate(true)
            }
            is LiveTalkState.NotEmpty -> {
                if (!liveTalkRequestCooldownHelper.isRequestCooldown &&
                    viewModel.currentLiveTalkConfig()?.canBeConnected() != false
                ) {
                    visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.VISIBLE)
                    liveTalkAction.changeTextOnActionBtn(R.string.stream_talk_join)
                    return
                }
                visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.GONE)
            }
            is LiveTalkState.Connected -> {
                // Switches the provider to sending the viewer's camera; onLocalVideoAvailable then
                // follows with the local surface.
                videoProvider.becomeBroadcaster()
                visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.INVISIBLE)
            }
            is LiveTalkState.Disconnect -> {
                videoProvider.quitFromBroadcasting()
                liveTalkBinder.talkerIsMe = false
                liveTalkBinder.stopTimer()
                // Re-enters once with NotEmpty or Empty, so the button is set again for the line
                // that remains.
                onLiveTalksState(if (!state.lineIsEmpty) LiveTalkState.NotEmpty else LiveTalkState.Empty)
            }
            is LiveTalkState.Extend -> {
                Timber.tag("extend").i("is LiveTalkState.Extend")
                liveTalkBinder.stopTimer()
                liveTalkBinder.updateTimer()
                // Only the active talker counts the extension and hides the button; every viewer
                // restarts the timer, but only the active talker stops broadcasting when it runs
                // out.
                if (currentUserIsActiveLiveTalker()) {
                    liveTalkBinder.localExtensionCountUsed.incrementAndGet()
                    visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.GONE)
                    liveTalkAction.activate(true)
                }
                liveTalkBinder.startTimer {
                    if (currentUserIsActiveLiveTalker()) {
                        videoProvider.quitFromBroadcasting()
                        liveTalkAction.deactivate()
                    }
                }
            }
            is LiveTalkState.WaitForConnect -> {
                liveTalkAction.liveTalkBtn.text = getString(R.string.stream_live_talks_join_waiting)
                liveTalkAction.activate(false)
            }
            is LiveTalkState.WaitForAccept, null -> Unit
            is LiveTalkState.Declined -> {
                // Hidden until the cooldown ends, then handleLiveTalkActionBtn decides again. The
                // title uses the streamer's name, which is null when the streamer is unknown.
                visibilityHelper.changeState(activity, liveTalkAction.buttonView, View.INVISIBLE)
                liveTalkRequestCooldownHelper.startTimer {
                    lifecycleScope.launch {
                        handleLiveTalkActionBtn()
                    }
                }
                liveTalkBinder.stopTimer()
                val streamer = viewModel.streamer?.user
                liveTalkBinder.showTitle(
                    getString(R.string.stream_live_talks_request_declined_named, streamer?.name)
                )
            }
            else -> Unit
        }
    }

    /**
     * LIFE CYCLE
     */
    override fun onStop() {
        super.onStop()
        if (liveTalkBinder.talkerIsMe) {
            videoProvider.quitFromBroadcasting()
            viewModel.leaveLiveTalk()
        }
    }


    /**
     * Entering picture-in-picture closes the gift sheet, clears received-gift animations and hides
     * the overlays, the comments and the picture-in-picture info group. Leaving brings them back;
     * the paused placeholder returns only if the stream is still paused, and the gift bar only
     * outside a versus.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        bundlesHolderBinder.hide()
        val pipGroupVisibility = streamRoot.findViewById<View>(R.id.streamPipGroup)
        val commentsVisibility = streamRoot.findViewById<View>(R.id.streamCommentsList)
        val showInfoViewVisibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        if (isInPictureInPictureMode) {
            receivedGiftHelper.clearAll()
            versusGiftButtonsBinder.hideButtons()
            freeGiftBinder?.hide()
            rewardedVideoBinder.hide()
            iceBreakersBinder.hide()
            pausedContainer.gone()
            if (viewModel.isShareButtonCurrentlyEnabled)
                ivShareStreamLink.gone()
            contestBinder.hidePreview()
            giftBarBinder.hide()
        } else {
            showIceBreakersIfCan()
            if (streamPaused)
                pausedContainer.visible()
            visibilityHelper.restoreStates()
            showVersusButtons()
            visibleRightBottomCornerElements()
            if (viewModel.isShareButtonCurrentlyEnabled)
                ivShareStreamLink.visible()
            contestBinder.showPreview()
            if (!viewModel.versusInteractor.isVersusActive)
                giftBarBinder.show()
            else
                giftBarBinder.hide()
        }
        pipGroupVisibility.visibility = showInfoViewVisibility
        commentsVisibility.visibility = showInfoViewVisibility
        liveTalkBinder.onPictureInPictureModeChanged(isInPictureInPictureMode)
        if (viewModel.versusInteractor.isVersusActive) {
            topGifters.gone()
            versusUiBinder.onPipMode(isInPictureInPictureMode)
        }
    }

    /**
     * Only outside a versus: the free gift if one is offered and the rewarded video if an ad is
     * available.
     */
    internal fun visibleRightBottomCornerElements() {
        if (!viewModel.versusInteractor.isVersusActive) {
            freeGiftBinder?.showIfAvailable()
            if (viewModel.streamAdInteractor.rewardedVideoAvailable())
                rewardedVideoBinder.rewardVideoView?.visible()
        }
    }

    /**
     * PAUSE VIDEO AND STREAM
     */

    internal var streamPaused = false

    /**
     * Does nothing once detached. The change is animated with AutoTransition over streamRoot. A
     * pause always hides the video, but the placeholder appears only when the same keyboard check
     * as isKeyboardVisible finds the keyboard closed.
     */
    internal fun changeStreamPlaying(streamPaused: Boolean) {
        this.activity ?: return
        val scene = AutoTransition()
        TransitionManager.beginDelayedTransition(streamRoot, scene)

        this.streamPaused = streamPaused

        if (streamPaused) {
            val r = Rect()
            val parentView = activity?.findViewById<View>(android.R.id.content)?.rootView
            parentView?.getWindowVisibleDisplayFrame(r)
            val location = IntArray(2)
            activity?.findViewById<View>(android.R.id.content)?.getLocationOnScreen(location)
            parentView?.rootView?.apply {
                // the paused placeholder is shown only while the keyboard is hidden
                if (!(height - r.height() - location[1] > height * 0.15)) {
                    pausedContainer.visible()
                }
            }
            videoRoot.gone()
        } else {
            pausedContainer.gone()
            videoRoot.visible()
        }
    }

    /**
     * Judges the keyboard from how much of the window height the visible frame leaves out; false
     * when detached or when the content views cannot be found.
     */
    private fun isKeyboardVisible(): Boolean {
        if (activity == null) {
            return false
        } else {
            val r = Rect()
            val parentView = activity?.findViewById<View>(android.R.id.content)?.rootView
            parentView?.getWindowVisibleDisplayFrame(r)
            val location = IntArray(2)
            activity?.findViewById<View>(android.R.id.content)?.getLocationOnScreen(location)
            parentView?.rootView?.apply {
                // Example: root height 2000, visible frame 1200 and content top 0 give 800 px
                // hidden, which is more than 15% (300 px), so the keyboard counts as open.
                if (height - r.height() - location[1] > height * 0.15) {
                    return true
                }
            }
            return false
        }
    }
}
