/*
 * Runs the streamer's side of a live stream: it binds stream statistics, received gifts, top
 * gifters, contests, live challenges, live talk and versus battles onto the host's views.
 * onViewCreatedInternal builds the binders, looks up the views and starts the LiveData observers
 * and view-lifecycle coroutines. Live talk states and versus invite events come in through two
 * collector classes, which call the extension functions at the end of this file. The video
 * callbacks send a remote user either to the versus UI or to the live talk UI, depending on
 * whether a versus has started. Picture-in-picture hides overlays and brings them back through the
 * shared PendingVisibilityHelper.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.feature.streams.LikeFrom
import com.peltaza.app.feature.streams.Navigation
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.adapters.OnTopGifterCallback
import com.peltaza.app.feature.streams.challenges.LiveChallengeDialogConfig
import com.peltaza.app.feature.streams.challenges.LiveChallengeViewModel
import com.peltaza.app.feature.streams.challenges.ui.LiveChallengeBinder
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.fragments.VersusRematchDialog
import com.peltaza.app.feature.streams.fragments.VersusUiBinder
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.feature.streams.gifts.adapter.TopGiftersAdapter
import com.peltaza.app.feature.streams.gifts.utils.ReceivedGiftsHelper
import com.peltaza.app.feature.streams.livetalk.LiveTalkBinder
import com.peltaza.app.feature.streams.livetalk.LiveTalkBtnHandler
import com.peltaza.app.feature.streams.livetalk.LiveTalkState
import com.peltaza.app.feature.streams.livetalk.LiveTalkTimerHelper
import com.peltaza.app.feature.streams.notifyLiveTalkerFinished
import com.peltaza.app.feature.streams.notifyLiveTalkerJoined
import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.feature.streams.utils.ContestBinder
import com.peltaza.app.feature.streams.utils.PendingVisibilityHelper
import com.peltaza.app.feature.streams.utils.ReactionsBinder
import com.peltaza.app.feature.streams.utils.StatisticBinder
import com.peltaza.app.feature.streams.versus.VersusEvent
import com.peltaza.app.feature.streams.versus.VersusInteractor
import com.peltaza.app.feature.streams.versus.ui.VersusInviteBinder
import com.peltaza.app.feature.streams.versus.ui.VersusInviteBottomSheet
import com.peltaza.app.feature.streams.versus.ui.VersusInviteListBottomSheet
import com.peltaza.app.feature.streams.versus.ui.VersusUsersBinder
import com.peltaza.app.provider.video.VideoControll
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.toastInApp
import com.peltaza.app.ui.visible
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class StreamHostFragment : BaseStreamHostFragment(),
    VersusUsersBinder.OnVersusUserBinderCallback,
    OnTopGifterCallback {

    /**
     * Activity-scoped through Koin's sharedViewModel, so other fragments of the same activity get
     * this instance too. It holds the top gifters list and refreshes earned gifts for the selected
     * versus side.
     */
    val giftsViewModel: GiftsViewModel by sharedViewModel()
    /**
     * A different GiftsViewModel type from the gifts.ui package. Only its receivedGift events are
     * used here, and they are passed to receivedGiftHelper.
     */
    val newGiftsViewModel: com.peltaza.app.gifts.ui.GiftsViewModel by streamGiftsViewModel()
    val liveChallengeViewModel: LiveChallengeViewModel by sharedViewModel()


    /**
     * Created in onViewCreatedInternal and null until then. onDestroyView stops its accept timer
     * but leaves the reference set until the next view replaces it.
     */
    var liveTalkTimerHelper: LiveTalkTimerHelper? = null
    var liveTalkBinder: LiveTalkBinder? = null
    var rematchDialog: VersusRematchDialog? = null

    /**
     * Assigned in onViewCreatedInternal. Reading it earlier throws
     * UninitializedPropertyAccessException, which is why the picture-in-picture handler checks
     * statBinder with isInitialized.
     */
    lateinit var versusUiBinder: VersusUiBinder
    lateinit var liveChallengeBinder: LiveChallengeBinder
    lateinit var statBinder: StatisticBinder

    var contestBinder: ContestBinder? = null
    /**
     * Found in onViewCreatedInternal. They must be assigned before the live talk collectors start,
     * because those collectors touch them on their first emission.
     */
    lateinit var liveTalkActionsRoot: View
    lateinit var liveTalkUserAvatar: ShapeableImageView
    lateinit var liveTalkActionLike: ImageView
    lateinit var liveTalkActionSkip: ImageView
    lateinit var liveTalkTitle: TextView
    lateinit var liveTalkTooltip: TextView
    /**
     * Rebuilt from the view on every onLiveTalksState call. It is null when the fragment has no
     * view or no liveTalkAction button.
     */
    var liveTalkAction: LiveTalkBtnHandler? = null

    var versusInviteBinder: VersusInviteBinder? = null
    /**
     * Keeps the last incoming-invite sheet so that a VersusInviteCloseDialog event can dismiss it
     * later.
     */
    var versusInviteDialog: VersusInviteBottomSheet? = null

    /**
     * Records view visibilities before picture-in-picture hides them and restores them afterwards.
     * Live talk code changes visibility through it so that those changes are tracked as well.
     */
    val visibilityHelper = PendingVisibilityHelper()
    /**
     * Built at field initialisation with the fragment itself, before any view exists.
     */
    val receivedGiftHelper = ReceivedGiftsHelper(this)
    var ivShareStreamLink: View? = null

    var topGifters: RecyclerView? = null
    val topGiftersAdapter by lazy { TopGiftersAdapter(false, this) }

    /**
     * Stops both live talk timers once the view is destroyed. The binders themselves are replaced
     * in the next onViewCreatedInternal.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        liveTalkBinder?.stopTimer()
        liveTalkTimerHelper?.stopAcceptTimer()
    }


    override fun onEmptyClick() {
        //noop
    }

    /**
     * Either binder may still be null if this arrives before onViewCreatedInternal has run.
     */
    override fun onKeyboardVisibilityEvent(visible: Boolean) {
        liveTalkBinder?.onKeyboardVisibilityEvent(visible)
        versusInviteBinder?.onKeyboardVisibilityEvent(visible)
    }

    override fun onPictureInPictureModeChanged(isOnPip: Boolean) {
        super.onPictureInPictureModeChanged(isOnPip)
        // Stored so that collectVersusInviteEvents can skip showing an incoming invite sheet while
        // the screen is in picture-in-picture.
        this.isOnPip = isOnPip

        val pipGroup = streamRoot.findViewById<View>(R.id.streamPipGroup)
        val commentsList = streamRoot.findViewById<View>(R.id.streamCommentsList)

        // Only views in the matching state are switched. Example: a VISIBLE pointsView becomes
        // INVISIBLE on entering PiP and VISIBLE again on leaving it, while a GONE view stays GONE
        // both ways.
        if (::statBinder.isInitialized) statBinder.let {
            Timber.i("onPipMode = $isOnPip, pointsView.isVisible = ${it.pointsView?.isVisible}, ivDiamond?.isVisible = ${it.ivDiamond?.isVisible}")
            if (isOnPip) {
                if (it.pointsView?.isVisible == true) {
                    it.pointsView?.visibility = View.INVISIBLE
                }
                if (it.ivDiamond?.isVisible == true) {
                    it.ivDiamond?.visibility = View.INVISIBLE
                }
            } else {
                if (it.pointsView?.isInvisible == true) {
                    it.pointsView?.visibility = View.VISIBLE
                }
                if (it.ivDiamond?.isInvisible == true) {
                    it.ivDiamond?.visibility = View.VISIBLE
                }
            }
        }

        // Read once and reused below for the pause button, the live talk or invite branch and the
        // versus UI.
        val isVersusStarted = viewModel.versusInteractor.isVersusActive

        if (isOnPip) {
            receivedGiftHelper.clearAll()
            if (viewModel.isShareButtonCurrentlyEnabled) {
                ivShareStreamLink?.gone()
            }
            // This must run before liveTalkActionsRoot is set to GONE. Otherwise the saved state
            // would already be GONE, and restoreStates could not bring the live talk controls
            // back.
            visibilityHelper.saveState(liveTalkActionsRoot, liveTalkUserAvatar, liveTalkTimerHelper?.liveTalkTimerView)
            liveTalkActionsRoot.visibility = View.GONE
            pipGroup.visibility = View.GONE
            commentsList.visibility = View.GONE
            // The share button is hidden only when it is currently enabled, and the same check on
            // leaving PiP shows it again.
            contestBinder?.hidePreview()
        } else {
            if (viewModel.isShareButtonCurrentlyEnabled) {
                ivShareStreamLink?.visible()   // Reverting it back.
            }

            pipGroup.visibility = View.VISIBLE
            commentsList.visibility = View.VISIBLE

            // Puts back the visibilities saved on entering PiP, after the always-shown groups have
            // been made visible.
            visibilityHelper.restoreStates()

            // The top gifters list is shown only when no versus is active.
            if (viewModel.versusInteractor.isVersusActive) {
                topGifters?.gone()
            } else {
                topGifters?.visible()
            }
            if (isVersusStarted) {
                // During a versus the pause button stays INVISIBLE after PiP, even though pipGroup
                // was just made visible.
                streamActionPause?.visibility = View.INVISIBLE
            }
            contestBinder?.showPreview()
        }

        // Only one of the two binders gets the PiP change. Live talk takes priority, and the
        // invite binder is used only when neither a versus nor a live challenge is running.
        if (viewModel.isLiveTalkEnabled()) {
            liveTalkBinder?.onPictureInPictureModeChanged(isOnPip)
        } else if (!isVersusStarted && !liveChallengeViewModel.isLiveChallengeActive) {
            versusInviteBinder?.onPictureInPictureModeChanged(isOnPip)
        }

        if (isVersusStarted) {
            versusUiBinder.onPipMode(isOnPip)
        }
    }


    override fun onRemoteVideoAvailable(controll: VideoControll, renderView: View, uid: Long) {
        // Runs in the fragment's lifecycleScope rather than the view's. A running versus takes
        // priority over live talk when deciding where the remote video goes.
        lifecycleScope.launch {
            if (viewModel.isVersusStarted()) {
                if (renderView != null) {
                    // In versus mode the live talk controls and top gifters are hidden, and the
                    // render view is attached to the versus layout.
                    liveTalkActionsRoot.visibility = View.GONE
                    topGifters?.visibility = View.GONE
                    versusUiBinder.attachRenderView(renderView)
                } else {
                    AnalyticsLogger.logException(NullPointerException("Versus render view is null"))
                }
            } else if (viewModel.isLiveTalkEnabled()) {
                //livetalk started
                viewModel.notifyLiveTalkerJoined(uid)
                // Live talk branch: the joined talker is reported, its surface goes to the binder,
                // and the action row is shown through visibilityHelper so that PiP restore also
                // knows about it. The like button is re-enabled for this talker.
                liveTalkBinder?.onSurfaceAvailable(uid, renderView, true)
                visibilityHelper.changeState(activity, liveTalkActionsRoot, View.VISIBLE)
                liveTalkActionLike.isEnabled = true
            }
        }
    }

    override fun onUserConnecting(uid: Long) {
        Timber.d("onUserConnecting() called with: uid = $uid")
        // The streamer's own uid is ignored. For anyone else, the binder gets the view model's
        // current talker before the progress indicator is shown.
        if (uid != viewModel.currentUserId()) {
            lifecycleScope.launch {
                liveTalkBinder?.currentTalker = viewModel.currentLiveTalker.value
                liveTalkBinder?.showProgress()
            }
        }
    }

    override fun onUserLeave(uid: Long) {
        if (uid != viewModel.currentUserId()) {
            Timber.d("onUserLeave() called with: uid = $uid")
            lifecycleScope.launch {
                if (viewModel.isVersusStarted()) {
                    // Falls back to -1L when there is no opponent or no user on it. Only the
                    // opponent leaving disqualifies them and sends UpdateVersusUi(false) to the
                    // navigation observer.
                    val versusUid = viewModel.getVersusOpponentUser()?.user?.id ?: -1L
                    if (versusUid == uid) {
                        viewModel.versusInteractor.disqualificationFromVersus(uid)
                        viewModel.navigationLiveData.value = Navigation.UpdateVersusUi(false)
                    } else {
                        Timber.w("onUserLeave but uid $uid is not versus uid $versusUid")
                    }
                } else {
                    // A null binder counts as false, so nothing is stopped. The binder decides
                    // whether this uid ends the current talk.
                    val stopLiveTalk = liveTalkBinder?.userLeave(uid) ?: false
                    if (stopLiveTalk) {
                        if (viewModel.currentLiveTalker.value != null) {
                            // Shown only when another talker is queued. The string is split on
                            // spaces and set one word per line in upper case, so "Next one"
                            // becomes "NEXT\nONE".
                            liveTalkBinder?.showTitle(getString(R.string.common_next_one).split(" ")
                                    .joinToString(separator = "\n").uppercase())
                        }
                        viewModel.userLeaveFromTalk(uid)
                        // The action row goes INVISIBLE rather than GONE, which keeps its space in
                        // the layout.
                        liveTalkActionsRoot.visibility = View.INVISIBLE
                        viewModel.notifyLiveTalkerFinished(uid)
                    }
                }
            }
        }
    }

    override fun onStreamInfoReady(streamInfo: StreamInfo) {
        receivedGiftHelper.setCurrentStreamer(streamInfo.streamer.user)
        val topList = streamInfo.statistic.topGiftSenders
        // Posted to the LiveData that the top gifters observer maps into adapter items.
        giftsViewModel._topGiftersLiveData.postValue(topList)

        // Versus is available only when the stored versusEnabled flag is true. The default is
        // false, so a missing key hides the action.
        if (StreamPrefs.sharedPreferences.getBoolean("versusEnabled", false)) {
            versusAction.visibility = View.VISIBLE
        } else {
            versusAction.visibility = View.GONE
        }

        // This first decision is overwritten by the block below, which also calls show or hide.
        // The effective rule adds two conditions: no versus is active and live talk is off.
        if (StreamPrefs.sharedPreferences.getBoolean("versusInviteEnabled", false)
                && !liveChallengeViewModel.isLiveChallengeActive
        ) {
            versusInviteBinder?.show()
        } else {
            versusInviteBinder?.hide()
        }

        val canInviteWhenLive = !viewModel.versusInteractor.isVersusActive
                && StreamPrefs.sharedPreferences.getBoolean("versusInviteEnabled", false)
                && !viewModel.isLiveTalkEnabled()
        if (canInviteWhenLive && !liveChallengeViewModel.isLiveChallengeActive) {
            versusInviteBinder?.show()
        } else {
            versusInviteBinder?.hide()
        }

        // Dialogs
        val configJson = StreamPrefs.sharedPreferences.getString("liveChallengeConfig", null)
        // A missing key or a config that fails to parse (any Throwable) gives null, which hides
        // the challenges action.
        val dialogConfig = if (configJson != null) {
            try {
                GsonProvider.gson.fromJson(configJson, LiveChallengeDialogConfig::class.java)
            } catch (e: Throwable) {
                null
            }
        } else {
            null
        }
        // Only an explicit true enables challenges. The stored ban flag is the inverse of
        // canUseChallenges, and the badge stays visible until the liveChallengeUsed flag is set.
        if (dialogConfig?.isChallengeEnabled == true) {
            actionChallenges.visibility = View.VISIBLE
            val isBlocked = streamInfo.liveChallengeConfig.canUseChallenges.not()
            StreamPrefs.sharedPreferences.edit {
                putBoolean("liveChallengeBanned", isBlocked)
            }
            actionChallenges.setActionEnabled(streamInfo.liveChallengeConfig.canUseChallenges)
            actionChallenges.setBadgeVisible(!StreamPrefs.sharedPreferences.getBoolean("liveChallengeUsed", false))
            actionChallenges.setBadgeColor(R.color.red)

            // The promo sheet is shown each time stream info arrives with a non-null promo. Its
            // four actions are separate callables that receive this fragment.
            streamInfo.liveChallengeConfig.promo?.let { promo ->
                Timber.i("Live Challenge promo has been showed with $promo")
                BottomSheetDialogWithBuilder(requireContext()).apply {
                    title(promo.title, Gravity.CENTER)
                    body(promo.subTitle, Gravity.CENTER)
                    imageRes = R.drawable.img_challenge_promo_button
                    dismissAction = LiveChallengePromoCloseClick(this@StreamHostFragment)
                    showAction = LiveChallengePromoShown(this@StreamHostFragment)
                    onPositive(getString(R.string.common_try_it_now), LiveChallengePromoContinueClick(this@StreamHostFragment))
                    onNegative(R.string.common_got_it, LiveChallengePromoGotItClick(this@StreamHostFragment))
                }.show(childFragmentManager, null)
            }

            // Collected under the view lifecycle, so it is cancelled with the view.
            viewLifecycleOwner.lifecycleScope.launch {
                collectLiveChallenges()
            }
        } else {
            actionChallenges.visibility = View.GONE
        }
    }

    private fun initVersus() {
        // Each time the versus side changes, earned gifts are refreshed for the stream that
        // matches that side.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.versusSideLiveData
                    .collect { giftsViewModel.refreshEarnedGifts(viewModel.streamIdBySide) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            collectVersusEvents()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Invite events such as incoming, declined or sent are handled by
            // StreamHostVersusCollector, which calls collectVersusInviteEvents.
            StreamHostVersusCollector(this@StreamHostFragment).collect()
        }
    }

    fun updateVersusUi(isVersusActive: Boolean, track: Boolean) {
        // When track is true, the toggle is reported along with the new is_active state.
        if (track) {
            viewModel.trackingHelper.trackEventWithDataAndCtx(
                    "click_LiveStreamCreatorControlPanel_versus",
                    mapOf("is_active" to isVersusActive),
                    null
            )
        }

        // Pause is GONE during a versus and VISIBLE otherwise.
        streamActionPause?.visibility = if (isVersusActive) View.GONE else View.VISIBLE

        // Only the live talk action is toggled while a versus is running
        val enabled = !isVersusActive
        val liveTalkActionIds = intArrayOf(R.id.streamActionLiveTalk)
        // Matches the action views by id, so only the live talk button changes. Example: with
        // isVersusActive true it becomes disabled, not clickable and not focusable, and the other
        // actions are left as they are.
        actionsViews.filter { liveTalkActionIds.contains(it.id) }.forEach { button ->
            button.setActionEnabled(enabled)
            button.isClickable = enabled
            button.isFocusable = enabled
        }

        // The contest preview is shown only outside a versus, the same rule the PiP handler
        // follows.
        if (isVersusActive) {
            contestBinder?.hidePreview()
        } else {
            contestBinder?.showPreview()
        }
    }

    override fun showLeftViewers() {
        // The side is chosen first, because the refresh below reads streamIdBySide after the side
        // has been set.
        viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.LEFT)
        viewModel.showViewers(pageView)
        giftsViewModel.refreshEarnedGifts(viewModel.streamIdBySide)
    }

    override fun showRightViewers() {
        viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.RIGHT)
        viewModel.showViewers(pageView)
        giftsViewModel.refreshEarnedGifts(viewModel.streamIdBySide)
    }

    /**
     * Builds a listener bound to one requesting user. Accepting stops the accept countdown,
     * disables the like button so it cannot accept twice, and starts the talk timer.
     */
    val liveTalkAcceptCallback = { user: SimpleUser
        ->
        View.OnClickListener {
            viewModel.acceptLiveTalk(user)
            liveTalkTimerHelper?.stopAcceptTimer()
            liveTalkActionLike.isEnabled = false
            liveTalkBinder?.startTimer(null)
        }
    }

    /**
     * Stops the countdown right away. Hiding the row and declining wait until the lifecycle is at
     * least CREATED.
     */
    val liveTalkDeclineCallback = { user: SimpleUser ->
        View.OnClickListener {
            liveTalkTimerHelper?.stopAcceptTimer()
            lifecycleScope.launchWhenCreated {
                liveTalkActionsRoot.visibility = View.INVISIBLE
                viewModel.declineLiveTalk(user.id)
            }
        }
    }

    /**
     * Does nothing when there is no current talker or it has no user id.
     */
    val liveTalkSkipCallback = View.OnClickListener {
        lifecycleScope.launchWhenCreated {
            liveTalkActionsRoot.visibility = View.INVISIBLE
            viewModel.currentLiveTalker.value?.user?.id?.let(viewModel::skipLiveTalker)
        }
    }

    /**
     * Sends one like to the current talker and then disables the clicked view. The button is
     * enabled again when a remote talker's video arrives or a new request comes in.
     */
    val liveTalkLikeCallback = View.OnClickListener {
        lifecycleScope.launchWhenCreated {
            viewModel.currentLiveTalker.value?.user?.let { viewModel.sendStreamerLike(it, LikeFrom.LIVE_TALK) }
            it.isEnabled = false
        }
    }

    override fun onUserClick(simpleUser: SimpleUser) {
        // Reports the leaderboard click with the user, state and stream ids, then opens that
        // user's profile.
        viewModel.trackingHelper.trackEventWithDataAndCtx(
                "click_LiveStreamCreatorLeaderboard",
                mapOf(
                        "user_id" to simpleUser.id,
                        "state" to "filled",
                        "stream_id" to viewModel.streamId
                ),
                "stream"
        )
        viewModel.showProfile(simpleUser)
    }

    private fun initForLiveTalks() {
        // Both collectors run under the view lifecycle. StreamHostLiveTalksCollector sends each
        // state to onLiveTalksState.
        viewLifecycleOwner.lifecycleScope.launch {
            collectCurrentLiveTalker()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            StreamHostLiveTalksCollector(this@StreamHostFragment).collect()
        }
    }


    override fun onViewCreatedInternal(view: View, savedInstanceState: Bundle?) {
        // Screen analytics and the stream_create event are recorded before any view work.
        AnalyticsLogger.setCurrentScreen(activity, pageView)
        AnalyticsLogger.trackEvent("stream_create", null)

        liveTalkBinder = LiveTalkBinder(view, requireActivity(), null)
        // The lambda lets the timer helper decline a live talk by user id, using the user it
        // passes back.
        liveTalkTimerHelper = LiveTalkTimerHelper(view, requireActivity(), visibilityHelper) {
            viewModel.declineLiveTalk(it.id)
        }
        versusInviteBinder = VersusInviteBinder(view, requireActivity(), StreamHostVersusInviteListener(this))

        viewModel.trackingHelper.trackPageView(pageView)

        topGifters = view.findViewById<RecyclerView>(R.id.streamTopGifters)
        ivShareStreamLink = view.findViewById<View>(R.id.ivShareStreamLink)

        // The host screen always starts as live, with the paused badge hidden.
        streamRoot.findViewById<View>(R.id.streamBadgePaused).visibility = View.GONE
        streamRoot.findViewById<View>(R.id.streamBadgeLive).visibility = View.VISIBLE

        versusUiBinder = VersusUiBinder(requireActivity(), streamRoot, this)
        liveChallengeBinder = LiveChallengeBinder(streamRoot, requireActivity())
        statBinder = StatisticBinder(view, false)
        contestBinder = ContestBinder(view, requireActivity(), viewModel)

        // Shows viewers for the whole stream. The side is reset to NONE before gifts are refreshed
        // and viewers shown, then overlapping panels are closed.
        val showViewersCallback: (View) -> Unit = {
            viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.NONE)
            giftsViewModel.refreshEarnedGifts(viewModel.streamIdBySide)
            viewModel.showViewers(pageView)
            hideAllOverlaps()
        }
        statBinder.viewersCount.onSingleClick(showViewersCallback)
        statBinder.pointsView?.onSingleClick(showViewersCallback)

        viewModel.streamStatisticLiveData.observe(viewLifecycleOwner, statBinder::bind)
        viewModel.contestLiveData.observe(viewLifecycleOwner) {
            contestBinder?.bind(it)
        }

        val reactionsBinder = ReactionsBinder(this)
        viewModel.reactionsLiveData.observe(viewLifecycleOwner, reactionsBinder::onNewReactions)

        liveTalkActionsRoot = view.findViewById(R.id.liveTalkActionsRoot)
        liveTalkUserAvatar = view.findViewById(R.id.liveTalkUserAvatar)
        liveTalkActionLike = view.findViewById(R.id.liveTalkActionLike)
        liveTalkActionSkip = view.findViewById(R.id.liveTalkActionSkip)
        liveTalkTitle = view.findViewById(R.id.liveTalkTitle)
        liveTalkTooltip = view.findViewById(R.id.liveTalkTooltip)

        // These are the first listeners. onLiveTalksState replaces them for each state using
        // onSingleClick.
        liveTalkActionSkip.setOnClickListener(liveTalkSkipCallback)
        liveTalkActionLike.setOnClickListener(liveTalkLikeCallback)

        // lifecycleScope runs on Dispatchers.Main.immediate, so these collectors can run their
        // first emission right away. That is why every lateinit view above must already be
        // assigned.
        initForLiveTalks()
        initVersus()

        // This collector is tied to the view lifecycle, so it stops in onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch {
            collectGiftBalances()
        }

        newGiftsViewModel.receivedGift.observe(viewLifecycleOwner) {
            receivedGiftHelper.onGiftReceived(it)
        }

        // A match also takes the live talk's like away.
        viewModel.matchEventLiveData.observe(viewLifecycleOwner) {
            receivedGiftHelper.onMatchReceived(it)
            liveTalkActionLike.isEnabled = false
        }
        // Each gifter is wrapped in a TopGifterItem before the list is submitted to the adapter.
        giftsViewModel._topGiftersLiveData.observe(viewLifecycleOwner) { list ->
            topGiftersAdapter.submitList(list.map { GiftsViewModel.TopGifter.TopGifterItem(it) })
        }

        view.findViewById<View>(R.id.giftReceivedLikeAction).onSingleClick { likeGiftSender(it) }
        view.findViewById<View>(R.id.giftReceivedInfoContainer).onSingleClick { showGiftSenderProfile(it) }

        topGifters?.run {
            adapter = topGiftersAdapter
            // With no item animator, list updates appear without change animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // Setup for Livetalk
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the handler's work for an older config as soon as a newer one
            // arrives.
            viewModel.liveTalkFlow.collectLatest(LiveTalkConfigHandler(this@StreamHostFragment))
        }

        // Handles navigation events, including the UpdateVersusUi(false) posted when the versus
        // opponent leaves.
        viewModel.navigationLiveData.observe(viewLifecycleOwner, StreamHostNavigationObserver(this, view))

        viewModel.enableShareButtonIfNeed()
    }

    /**
     * The share button's first-time hint, shown as its tooltip (as the gift-like hint is).
     */
    fun showShareLinkTooltip(context: Context) {
        // Returns without doing anything if the share view was not found. tooltipText exists only
        // from API 26, so older devices get no hint, and performLongClick is what makes the
        // tooltip appear.
        val shareView = ivShareStreamLink ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shareView.tooltipText = context.getString(R.string.stream_share_share_tooltip_text)
            shareView.performLongClick()
        }
    }

    fun showLiveChallengeBlocked() {
        // An information-only sheet whose positive action runs an empty block. It is shown with an
        // empty tag.
        BottomSheetDialogWithBuilder(requireContext()).apply {
            title(R.string.live_challenge_ban_title)
            body(R.string.live_challenge_ban_description)
            onPositive(R.string.common_got_it) { }
        }.show(childFragmentManager, "")
    }

    fun showSystemMessage(message: String) {
        // Wraps the text as a SystemMessage with both other fields null and passes it to the view
        // model.
        val messageToDismiss = Comment.SystemMessage(message, null, null)
        viewModel.showSystemComment(messageToDismiss)
    }

}

/**
 * Sets the live talk controls for each state. Every call rebuilds liveTalkAction and replaces the
 * like and skip click handlers, so the handlers always match the latest state.
 */
internal fun StreamHostFragment.onLiveTalksState(state: LiveTalkState) {
    Timber.tag("LiveTalk").i("onLiveTalksState() called with: state = $state")
    liveTalkAction = view?.findViewById<MaterialButton>(R.id.liveTalkAction)?.let { liveTalkButtonsVisible ->
        LiveTalkBtnHandler(liveTalkButtonsVisible)
    }
    when (state) {
        is LiveTalkState.Extend -> {
            // Extend restarts the talk timer in this order: stop, update, then start again. A null
            // binder skips all three steps.
            with(liveTalkBinder) {
                this?.stopTimer()
                this?.updateTimer()
                this?.startTimer(null)
            }
            liveTalkAction?.activate(true)
        }
        is LiveTalkState.WaitForAccept -> {
            val user = state.liveTalker
            // The tooltip is shown only while the stored flag is true, and the default is true, so
            // it shows until something clears the key.
            if (StreamPrefs.sharedPreferences.getBoolean("liveTalkTooltipAcceptRequest", true)) {
                lifecycleScope.launch {
                    onLiveTalkWaitForAccept()
                }
            }
            viewModel.trackingHelper.trackClickWithData("show_LiveStreamCreatorLiveTalkRequest")
            visibilityHelper.changeState(activity, liveTalkActionsRoot, View.VISIBLE)
            // Like and skip become accept and decline for this specific user, with the check icon
            // on the like button. The live talk action stays disabled until the request is
            // answered.
            liveTalkActionLike.onSingleClick(liveTalkAcceptCallback(user))
            liveTalkActionSkip.onSingleClick(liveTalkDeclineCallback(user))
            visibilityHelper.changeState(activity, liveTalkUserAvatar, View.VISIBLE)
            Glide.with(liveTalkUserAvatar)
                .load(user.image)
                .into(liveTalkUserAvatar)
            liveTalkActionLike.setImageResource(R.drawable.ic_check_white_24dp)
            liveTalkActionLike.isEnabled = true
            liveTalkTitle.text = getString(R.string.stream_live_talks_request_income, user.name)
            actionLiveTalk.setActionEnabled(false)
            // A running accept countdown is not restarted. A missing liveTalkAcceptDuration key
            // gives 0L.
            if (liveTalkTimerHelper?.isRunning == false) {
                liveTalkTimerHelper?.apply {
                    changeLiveTalkTimerVisibility(true)
                    val waitingAnswerTime = StreamPrefs.sharedPreferences.getLong("liveTalkAcceptDuration", 0L)
                    startAcceptTimer(waitingAnswerTime, user)
                }
            }
        }
        is LiveTalkState.Connected,
        LiveTalkState.NotEmpty -> {
            Timber.i("is LiveTalkState.CONNECT")
            // Once connected or not empty, like and skip go back to the shared like and skip
            // callbacks. The avatar is hidden, and the live talk action is enabled and activated.
            liveTalkActionLike.onSingleClick(liveTalkLikeCallback)
            liveTalkActionSkip.onSingleClick(liveTalkSkipCallback)
            liveTalkActionLike.setImageResource(R.drawable.regular_face_smiling_fill)
            visibilityHelper.changeState(activity, liveTalkUserAvatar, View.GONE)
            actionLiveTalk.setActionEnabled(true)
            actionLiveTalk.setActionActivated(true)
        }
        is LiveTalkState.Empty -> {
            // Empty resets everything to the initial streamer state: the avatar is hidden, the row
            // is invisible, the accept timer is hidden and the initial title is shown.
            actionLiveTalk.setActionEnabled(true)
            liveTalkActionLike.onSingleClick(liveTalkLikeCallback)
            liveTalkActionLike.setImageResource(R.drawable.regular_face_smiling_fill)
            liveTalkActionSkip.onSingleClick(liveTalkSkipCallback)
            visibilityHelper.changeState(activity, liveTalkUserAvatar, View.GONE)
            visibilityHelper.changeState(activity, liveTalkActionsRoot, View.INVISIBLE)
            liveTalkTimerHelper?.changeLiveTalkTimerVisibility(false)
            liveTalkBinder?.showTitle(getString(R.string.stream_talk_status_initial_streamer))
        }
        else -> Unit
    }
}

internal fun StreamHostFragment.collectVersusInviteEvents(state: VersusEvent.VersusInviteEvent) {
    // An incoming invite is ignored while in picture-in-picture. Otherwise the sheet is kept in
    // versusInviteDialog so a later close event can dismiss it.
    if (state is VersusEvent.VersusInviteEvent.VersusInviteIncoming) {
        if (!isOnPip) {
            val sheet = VersusInviteBottomSheet().apply {
                arguments = bundleOf("user.arg" to state.user.user)
            }
            versusInviteDialog = sheet
            sheet.show(childFragmentManager, "VersusInviteBottomSheet")
        }
    } else if (state is VersusEvent.VersusInviteEvent.VersusInviteCloseDialog) {
        // dismissAllowingStateLoss does not throw when the fragment state has already been saved.
        versusInviteDialog?.dismissAllowingStateLoss()
    } else if (state is VersusEvent.VersusInviteEvent.OpenVersusInviteDialog) {
        VersusInviteListBottomSheet().show(
            childFragmentManager,
            "VersusInviteListBottomSheet"
        )
    } else if (state is VersusEvent.VersusInviteEvent.VersusInviteDeclined) {
        val data = state.singleUser
        // Uses the single user's name when there is one, otherwise the generic many-users text.
        // The live talk action and the invite button are enabled again either way.
        val message = if (data != null) {
            getString(R.string.versus_invite_decline_single, data.user.name)
        } else {
            getString(R.string.versus_invite_decline_many)
        }
        requireContext().toastInApp(message, streamRoot).show()
        actionLiveTalk.setActionEnabled(true)
        versusInviteBinder?.btnInvite?.isEnabled = true
    } else if (state is VersusEvent.VersusInviteEvent.VersusInviteSend) {
        val userName = state.userName
        // Names the invited user when a name is present, otherwise shows the generic sent text.
        val message = if (userName != null) {
            getString(R.string.versus_invite_sent_to, userName)
        } else {
            getString(R.string.versus_invite_sent)
        }

        requireContext().toastInApp(message, streamRoot).show()
    }
}
