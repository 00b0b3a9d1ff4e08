/*
 * Switches a live-stream ConstraintLayout between a split two-sided versus view and the plain
 * stream, and updates that view as rounds run. It moves three guidelines to resize the areas, and
 * lends views found in the layout to the infobar, round, winner and user sub-binders. It then
 * forwards score, round, timer and winner events to those sub-binders. In this class, sub-binder
 * views are assigned only in attachIfNeed, so the user, score and round methods rely on it having
 * run first. bind and unbind both go through animateVersusTransition, whose callback objects
 * change the layout right after the delayed transition begins so the change animates.
 */
package com.peltaza.app.feature.streams.fragments

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.transition.AutoTransition
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.peltaza.app.R
import com.peltaza.app.common.utils.time.CountdownTimer
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.versus.WinnerHolder
import com.peltaza.app.feature.streams.versus.ui.VersusInfoBarBinder
import com.peltaza.app.feature.streams.versus.ui.VersusInfoBarBinderRoundTimerListener
import com.peltaza.app.feature.streams.versus.ui.VersusRoundInfoBinder
import com.peltaza.app.feature.streams.versus.ui.ShowLeftViewersClick
import com.peltaza.app.feature.streams.versus.ui.ShowRightViewersClick
import com.peltaza.app.feature.streams.versus.ui.ShowRoundWinnerLayoutListener
import com.peltaza.app.feature.streams.versus.ui.VersusUsersBinder
import com.peltaza.app.feature.streams.versus.ui.VersusWinnerBinder
import com.peltaza.app.ui.CounterTextBinder
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick

import nl.dionsegijn.konfetti.ParticleSystem
import nl.dionsegijn.konfetti.emitters.BurstEmitter
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

import timber.log.Timber

/**
 * The activity serves as the sub-binders' context, and every view lookup searches the stream
 * layout; the callback goes only to VersusUsersBinder.
 */
class VersusUiBinder(val context: FragmentActivity,
                     val rootStreamConstraintLayout: ConstraintLayout,
                     onVersusUserBinderCallback : VersusUsersBinder.OnVersusUserBinderCallback) {
    /**
     * Read once at construction; makeVersusHalfScreen, onPipMode and the unbind transition move
     * these guidelines to switch between split and full layouts.
     */
    val guideLineVertical = rootStreamConstraintLayout.findViewById<Guideline>(
        R.id.streamGuideLineVertical
    )
    val guideLineHorizontalBottom  = rootStreamConstraintLayout.findViewById<Guideline>(
        R.id.streamGuideLineHorizontalBottom
    )
    val guideLineHorizontalTop = rootStreamConstraintLayout.findViewById<Guideline>(
        R.id.streamGuideLineHorizontalTop
    )
    /**
     * Parent of the video render view: attachRenderView replaces its only child, and the
     * transition slides this view while excluding its children.
     */
    val versusRootVideo = rootStreamConstraintLayout.findViewById<ViewGroup>(R.id.versusVideoRoot)
    val infoBarBinder = VersusInfoBarBinder(context)
    val roundBinder = VersusRoundInfoBinder(context)
    val winnerBinder = VersusWinnerBinder(context)
    val versusUsersBinder = VersusUsersBinder(context,onVersusUserBinderCallback)
    /**
     * Both stay null until attachIfNeed. A non-null stub reference marks setup as done, and a null
     * container makes hideVersusContainerChildViews a no-op.
     */
    var versusStatsContainer: ConstraintLayout? = null
    var versusStatsStub: ViewStub? = null

    fun attachIfNeed() {
        Timber.d("attachIfNeed() called $versusStatsStub")
        // One-time setup: once the stub reference is set, repeat calls only re-show the two info
        // blocks at the end. If the stub id is not found, the reference stays null and the whole
        // block runs again on the next call.
        if (versusStatsStub == null) {
            versusStatsStub = rootStreamConstraintLayout.findViewById(R.id.versusStatsStub)
            // layoutResource must be set before inflate(), which replaces the stub with the stats
            // layout; the container is then found by its own id.
            versusStatsStub?.layoutResource = R.layout.versus_stream_stats_view
            versusStatsStub?.inflate()
            versusStatsContainer =
                rootStreamConstraintLayout.findViewById(R.id.versusStatsContainer)

            // With attachToRoot true, inflate returns the root itself, so the lookups below search
            // the whole stream layout and not just the infobar.
            val statInfoView = LayoutInflater
                .from(rootStreamConstraintLayout.context)
                .inflate(
                    R.layout.stream_versus_infobar,
                    rootStreamConstraintLayout,
                    true
                )

            infoBarBinder.timerView = statInfoView.findViewById(R.id.streamVersusTimer)
            infoBarBinder.rightScore = statInfoView.findViewById(R.id.streamVersusRightScore)
            infoBarBinder.leftScore = statInfoView.findViewById(R.id.streamVersusLeftScore)
            // The !! means the infobar layout must contain both score views; each counter binder
            // wraps the TextView assigned just above.
            infoBarBinder.rightCounterTextBinder = CounterTextBinder(
                infoBarBinder.rightScore!!
            )
            infoBarBinder.leftCounterTextBinder = CounterTextBinder(infoBarBinder.leftScore!!)
            infoBarBinder.streamVersusLeftMedals = statInfoView.findViewById(R.id.streamVersusLeftMedals)
            infoBarBinder.streamVersusRightMedals = statInfoView.findViewById(R.id.streamVersusRightMedals)
            infoBarBinder.streamVersusIcon = statInfoView.findViewById(R.id.infoBarVersusIcon)

            // Scores start at zero once the score views and counter binders are in place.
            infoBarBinder.updateScoreLeft(0)
            infoBarBinder.updateScoreRight(0)

            winnerBinder.winnerContainer = rootStreamConstraintLayout.findViewById(R.id.vgWinnerContainer)
            winnerBinder.ivVersusRoundWinner =  rootStreamConstraintLayout.findViewById(R.id.ivVersusRoundWinner)
            winnerBinder.tvVersusWinner = rootStreamConstraintLayout.findViewById(R.id.tvVersusWinner)
            winnerBinder.konfettiView =  rootStreamConstraintLayout.findViewById(R.id.konfettiView)
            winnerBinder.versusDisqualificationTitle =  rootStreamConstraintLayout.findViewById(R.id.versusDisqualificationTitle)

            Timber.d("attach() called")

            // Each list gets two views, the ...Round view first and the ...Info view second, so
            // setStreamUser and setVersusOpponentUser update both places at once.
            versusUsersBinder.streamerImages.add(rootStreamConstraintLayout.findViewById(R.id.streamerImageRound))
            versusUsersBinder.streamerImages.add(rootStreamConstraintLayout.findViewById(R.id.versusStreamerInfoImage))
            versusUsersBinder.streamerNames.add(rootStreamConstraintLayout.findViewById(R.id.streamerNameRound))
            versusUsersBinder.streamerNames.add(rootStreamConstraintLayout.findViewById(R.id.versusStreamerInfoName))
            versusUsersBinder.streamerCountWins.add(rootStreamConstraintLayout.findViewById(R.id.streamerCountWinsRound))
            versusUsersBinder.streamerCountWins.add(rootStreamConstraintLayout.findViewById(R.id.versusStreamerInfoWins))
            versusUsersBinder.opponentImages.add(rootStreamConstraintLayout.findViewById(R.id.opponentImageRound))
            versusUsersBinder.opponentImages.add(rootStreamConstraintLayout.findViewById(R.id.versusOpponentInfoImage))
            versusUsersBinder.opponentNames.add(rootStreamConstraintLayout.findViewById(R.id.opponentNameRound))
            versusUsersBinder.opponentNames.add(rootStreamConstraintLayout.findViewById(R.id.versusOpponentInfoName))
            versusUsersBinder.opponentCountWins.add(rootStreamConstraintLayout.findViewById(R.id.opponentWinsRound))
            versusUsersBinder.opponentCountWins.add(rootStreamConstraintLayout.findViewById(R.id.versusOpponentInfoWins))

            // Click handlers are attached only here, during one-time setup, and each opens the
            // viewers for its own side.
            rootStreamConstraintLayout.findViewById<View>(R.id.versusStreamerInfoBlock)
                ?.apply {
                    visibility = View.VISIBLE
                    onSingleClick(ShowLeftViewersClick(versusUsersBinder))
                }

            rootStreamConstraintLayout.findViewById<View>(R.id.versusOpponentInfoBlock)
                ?.apply {
                    visibility = View.VISIBLE
                    onSingleClick(ShowRightViewersClick(versusUsersBinder))
                }

            roundBinder.versusRoundStateTitle =  rootStreamConstraintLayout.findViewById(R.id.versusState)
            Timber.d("attach() called with: versusStatsContainer = ${roundBinder.versusRoundStateTitle}")

            roundBinder.versusStateShadow =  rootStreamConstraintLayout.findViewById(R.id.versusShadowStat)
            roundBinder.versusRoundCenterIcon =  rootStreamConstraintLayout.findViewById(R.id.versusRoundCenterIcon)
            roundBinder.versusRoundTitle = rootStreamConstraintLayout.findViewById(R.id.versusRoundTitle)
            roundBinder.versusOpponentStatBlock = rootStreamConstraintLayout.findViewById(R.id.versusOpponentStatBlock)
            roundBinder.versusStreamerStatBlock = rootStreamConstraintLayout.findViewById(R.id.versusStreamerStatBlock)
        }

        // Runs on every call, so attaching again after the unbind transition, which sets both
        // blocks GONE, shows them again.
        rootStreamConstraintLayout.findViewById<View>(R.id.versusStreamerInfoBlock)
            ?.apply { visibility = View.VISIBLE }
        rootStreamConstraintLayout.findViewById<View>(R.id.versusOpponentInfoBlock)
            ?.apply { visibility = View.VISIBLE }
    }

    /**
     * VersusUiBinderBindTransition sets the half-screen guidelines and a black background inside
     * the animated transition.
     */
    fun bind() {
        animateVersusTransition(VersusUiBinderBindTransition(this))
    }

    /**
     * The callback runs right after beginDelayedTransition, not when the transition ends, so the
     * layout changes it makes are what gets animated. A callback that needs the real end registers
     * it on the passed set.
     */
    fun animateVersusTransition(onTransitionEnd: (TransitionSet) -> Unit) {
        Timber.i("animateVersusTransition:: versusRootVideo = $versusRootVideo, versusRootVideo.childCount = ${versusRootVideo.childCount} rootStreamConstraintLayout = $rootStreamConstraintLayout")
        val transitionSet =
            AutoTransition().apply {
                // Children of the video root are excluded from the auto layout animation; the root
                // itself slides from the end edge, and both transitions play together.
                excludeChildren(versusRootVideo, true)
                addTransition(Slide(Gravity.END).apply {
                    addTarget(versusRootVideo)
                })
                ordering = TransitionSet.ORDERING_TOGETHER
            }

        TransitionManager.beginDelayedTransition(
            rootStreamConstraintLayout, transitionSet
        )

        onTransitionEnd(transitionSet)
    }

    /**
     * VersusUiBinderUnbindTransition returns the guidelines to full screen and resets every
     * sub-binder inside the same animated transition.
     */
    fun unbind() {
        animateVersusTransition(VersusUiBinderUnbindTransition(this))
    }

    /**
     * Clears the video root first, so it holds only the newest render view.
     */
    fun attachRenderView(renderView: View) {
        Timber.d("addRenderView() called with: renderView = $renderView")
        versusRootVideo.removeAllViews()
        versusRootVideo.addView(renderView)
    }

    fun hideVersusContainerChildViews() {
        versusStatsContainer?.findViewById<Group>(R.id.versusNoDistractionGroup)
            ?.apply { visibility = View.GONE }
    }

    /**
     * Vertical and bottom guidelines go to 50% of the layout, e.g. 540px on a 1080px-wide layout;
     * the top guideline sits a fixed 50dp from the top.
     */
    fun makeVersusHalfScreen() {
        guideLineVertical.setGuidelinePercent(.5f)
        guideLineHorizontalBottom.setGuidelinePercent(.5f)
        guideLineHorizontalTop.setGuidelineBegin(context.dpToPx(50f))
    }

    fun onPipMode(isPipMode: Boolean) {
        // Entering PiP saves the visibility of the six infobar views before hiding them, so
        // leaving PiP restores what was shown. Hiding first would save the hidden state instead.
        if (isPipMode) {
            infoBarBinder.apply {
                visibilityHelper.saveState(
                    timerView,
                    streamVersusIcon,
                    leftScore,
                    rightScore,
                    streamVersusLeftMedals,
                    streamVersusRightMedals
                )
                hideAllViews()
            }
        } else {
            infoBarBinder.visibilityHelper.restoreStates()
        }

        // In PiP the bottom guideline drops to 85% and the user views go GONE. Leaving PiP
        // reapplies all three half-screen guideline values.
        if (isPipMode) {
            guideLineHorizontalBottom.setGuidelinePercent(0.85f)
            versusUsersBinder.changeVisibilityForAll(View.GONE)
        } else {
            makeVersusHalfScreen()
            versusUsersBinder.changeVisibilityForAll(View.VISIBLE)
        }
    }

    fun scoreUpdated(left: Boolean, balance: Int) {
        Timber.d("scoreUpdated() called with: left = $left, balance = $balance")

        if (left) {
            infoBarBinder.updateScoreLeft(balance)
        } else {
            infoBarBinder.updateScoreRight(balance)
        }
    }

    /**
     * A null streamer leaves the views unchanged. Every view in each streamer list gets the same
     * image, name and win count, with the count formatted through versus_wins_count.
     */
    fun setStreamUser(streamer: LiveStreamUser?) {
        streamer?.let {
            Timber.d("showStreamerInfo() called with: streamer = $streamer")
            val user = streamer.user

            versusUsersBinder.streamerImages.forEach { imageView ->
                versusUsersBinder.glide
                    .load(user.image)
                    .into(imageView)
            }
            versusUsersBinder.streamerNames.forEach {
                it.text = user.name
            }
            versusUsersBinder.streamerCountWins.forEach {
                it.text = versusUsersBinder.context.getString(
                    R.string.versus_wins_count, streamer.versusWins)
            }
        }
    }

    /**
     * Mirrors setStreamUser for the opponent lists; a null opponent leaves them as they are.
     */
    fun setVersusOpponentUser(opponent: LiveStreamUser?) {
        opponent?.let {
            Timber.d("showOpponentInfo() called with: opponent = $opponent")
            val user = opponent.user

            versusUsersBinder.opponentImages.forEach { imageView ->
                versusUsersBinder.glide
                    .load(user.image)
                    .into(imageView)
            }
            versusUsersBinder.opponentNames.forEach {
                it.text = user.name
            }

            versusUsersBinder.opponentCountWins.forEach {
                it.text = versusUsersBinder.context.getString(
                    R.string.versus_wins_count, opponent.versusWins)
            }
        }
    }

    /**
     * Resets to a match-start state: winner badge and disqualification hidden, round wins cleared,
     * both scores at zero, medal and user views shown, shadow hidden.
     */
    fun setupDefaultVersusUi() {
        winnerBinder.hideRoundWinner()
        winnerBinder.versusDisqualificationTitle?.apply { visibility = View.GONE }
        infoBarBinder.clearRoundWins()
        infoBarBinder.updateScoreLeft(0)
        infoBarBinder.updateScoreRight(0)
        infoBarBinder.streamVersusLeftMedals?.apply { visible() }
        infoBarBinder.streamVersusRightMedals?.apply { visible() }
        roundBinder.hideShadow()
        versusUsersBinder.changeVisibilityForAll(View.VISIBLE)
    }

    fun shadowVisibility(isVisible: Boolean) {
        if (isVisible) {
            roundBinder.showShadow()
        } else {
            roundBinder.hideShadow()
        }

    }

    /**
     * The shadow is shown, while the state title and any round winner badge are hidden, so only
     * the disqualification label shows.
     */
    fun showDisqualification(toLeft : Boolean) {
        roundBinder.showShadow()
        roundBinder.hideStateTitle()

        Timber.d("showDisqualification() called with: toLeft = $toLeft")
        winnerBinder.hideRoundWinner()

        with(winnerBinder.versusDisqualificationTitle?.layoutParams as? ConstraintLayout.LayoutParams) {
            // toLeft pins the label from the parent start to versusCenterGuideline, which covers
            // the left half; otherwise it spans from that guideline to the parent end.
            if (toLeft) {
                this?.startToStart = ConstraintSet.PARENT_ID
                this?.endToEnd = R.id.versusCenterGuideline
            } else {
                this?.startToStart = R.id.versusCenterGuideline
                this?.endToEnd = ConstraintSet.PARENT_ID
            }

            // Reassigning the params makes the view apply the changed constraints.
            winnerBinder.versusDisqualificationTitle?.layoutParams = this
        }
        winnerBinder.versusDisqualificationTitle?.apply { visibility = View.VISIBLE }
    }

    /**
     * With timer true, a one-second round intro plays before doOnReady; with false, the code goes
     * straight to the same end state.
     */
    fun showRoundStart(round: Int, timer: Boolean, doOnReady: () -> Unit) {
        if (timer) {
            hideVersusContainerChildViews()
            infoBarBinder.updateScoreLeft(0)
            infoBarBinder.updateScoreRight(0)
            // The score shade stays opaque during the intro and turns transparent when the intro
            // ends.
            infoBarBinder.setScoreShadeTransparent(false)

            // INVISIBLE rather than GONE keeps the icon's space, so the infobar does not shift
            // while the icon is hidden.
            infoBarBinder.streamVersusIcon?.apply {
                infoBarBinder.visibilityHelper.changeState(
                    infoBarBinder.activity,
                    this,
                    View.INVISIBLE
                )
            }

            val animEnd: () -> Unit = {
                hideVersusContainerChildViews()
                infoBarBinder.streamVersusIcon?.apply {
                    infoBarBinder.visibilityHelper.changeState(
                        infoBarBinder.activity,
                        this,
                        View.VISIBLE
                    )
                }
                infoBarBinder.setScoreShadeTransparent(true)
                doOnReady()
            }
            Timber.d("showRoundStart() called with: round = $round, animEnd = $animEnd")
            roundBinder.showShadow()
            // The title is built from versus_round_number with the round passed in, e.g. 2 for the
            // second round.
            roundBinder.versusRoundTitle?.text =
                roundBinder.context.getString(R.string.versus_round_number, round)
            roundBinder.versusRoundTitle?.apply { visible() }
            roundBinder.versusRoundCenterIcon?.apply { visible() }
            roundBinder.versusStreamerStatBlock?.apply { visible() }
            roundBinder.versusOpponentStatBlock?.apply { visible() }
            // The intro ends 1000 ms later, posted on the title view; animEnd then restores the
            // icon, clears the shade and calls doOnReady.
            roundBinder.versusRoundTitle?.postDelayed({
                animEnd()
            }, 1000L)
        } else {
            // No intro: the same steps as animEnd, run immediately.
            hideVersusContainerChildViews()
            infoBarBinder.streamVersusIcon?.apply {
                infoBarBinder.visibilityHelper.changeState(
                    infoBarBinder.activity,
                    this,
                    View.VISIBLE
                )
            }

            infoBarBinder.setScoreShadeTransparent(true)
            doOnReady()
        }
    }

    /**
     * Each call builds a new CountdownTimer for timerValue on the timer view and stores it in
     * infoBarBinder.countdownTimer before starting it. Nothing happens if the timer view is null.
     */
    fun showRoundTimer(timerValue: Long) {
        infoBarBinder.timerView?.let { view ->
            infoBarBinder.countdownTimer = CountdownTimer(
                view,
                timerValue,
                VersusInfoBarBinderRoundTimerListener(infoBarBinder, view)
            )

            infoBarBinder.countdownTimer?.start()
        }
    }

    fun showRoundWinner(round: Int, winnerHolder: WinnerHolder, isFinalRound: Boolean) {
        roundBinder.hideStateTitle()
        shadowVisibility(true)

        // The badge is placed, coloured and labelled only when the container, confetti view and
        // badge image all exist; the medal update after this block runs either way.
        winnerBinder.winnerContainer?.let { container ->
            winnerBinder.konfettiView?.let { konfettiView->
                winnerBinder.ivVersusRoundWinner?.let { ivRoundWinner ->

                    val isDraw = winnerHolder.isDeadHeat
                    val toLeft = winnerHolder.leftWin
                    val toRight = winnerHolder.rightWin
                    Timber.i("roundNumber = $round, winnerHolder = $winnerHolder, isFinalRound = $isFinalRound")
                    // Winner badge sits on the winner's side, centered on a draw
                    val bias = when {
                        isDraw -> 1f / 2
                        toLeft -> 0f
                        toRight -> 1f
                        else -> 1f / 2
                    }

                    container.visibility = View.VISIBLE

                    // horizontalBias takes effect only once layoutParams is reassigned; e.g. a
                    // right win gives bias 1 and pushes the container to the end side.
                    with(container.layoutParams as? ConstraintLayout.LayoutParams) {
                        this?.let {
                            horizontalBias = bias
                            container.layoutParams = this
                        }
                    }

                    // The gradient circle is used when no single side won: a draw, or no flag set.
                    // A left or right win gets a white oval tinted with that side's colour, the
                    // right colour when leftWin is false. The tint is cleared on the gradient path
                    // because the same view may still carry a tint from an earlier round.
                    if ((isDraw || !toLeft) && !toRight) {
                        ivRoundWinner.background =
                            ContextCompat.getDrawable(
                                winnerBinder.context,
                                R.drawable.circle_gradient_blue_red
                            )
                        ViewCompat.setBackgroundTintList(ivRoundWinner, null)
                    } else {
                        ivRoundWinner.background =
                            ContextCompat.getDrawable(winnerBinder.context, R.drawable.bg_oval_white)
                        val listColor = if (!toLeft) R.color.versus_right else R.color.versus_left

                        ViewCompat.setBackgroundTintList(
                            ivRoundWinner,
                            ContextCompat.getColorStateList(
                                winnerBinder.context,
                                listColor
                            )
                        )
                    }

                    // The draw check comes first, so a final round that ends level shows the
                    // dead-heat text instead of the overall-winner text. Other rounds show
                    // versus_round_winner_text with the round number.
                    val roundLabel = when {
                        isDraw -> winnerBinder.context.getString(R.string.versus_round_dead_heat_text)
                        isFinalRound -> winnerBinder.context.getString(R.string.versus_versus_winner_text)
                        else -> winnerBinder.context.getString(R.string.versus_round_winner_text, round)
                    }
                    winnerBinder.tvVersusWinner?.let { it.text = roundLabel }

                    if (isFinalRound) {
                        // Confetti needs the view's real size, so it fires now only when the
                        // container is laid out with no layout pending. Otherwise
                        // ShowRoundWinnerLayoutListener is added to the container for its next
                        // layout change.
                        if (container.isLaidOut && !container.isLayoutRequested) {
                            val blue = ContextCompat.getColor(
                                winnerBinder.context,
                                R.color.versus_blue
                            )
                            val red = ContextCompat.getColor(
                                winnerBinder.context,
                                R.color.versus_red
                            )
                            // The emitter sits at the horizontal centre and 40% of the way down,
                            // e.g. (540, 400) in a 1080x1000 view. From there, 100 square and
                            // circle particles fly out in all directions and fade over 2 seconds.
                            val center = konfettiView.width / 2
                            val emitterPos = konfettiView.height / 2.5
                            val particleSystem = ParticleSystem(konfettiView)
                            particleSystem.addColors(Color.WHITE, blue, red)
                            particleSystem.setDirection(0.0, 359.0)
                            particleSystem.setSpeed(1f, 5f)
                            particleSystem.setFadeOutEnabled(true)
                            particleSystem.setTimeToLive(2000L)
                            particleSystem.addShapes(Shape.Square, Shape.Circle)
                            particleSystem.addSizes(Size(10), Size(8))
                            particleSystem.setPosition(center.toFloat(), emitterPos.toFloat())
                            particleSystem.burst(100)
                        } else {
                            container.addOnLayoutChangeListener(
                                ShowRoundWinnerLayoutListener(
                                    winnerBinder,
                                    konfettiView
                                )
                            )
                        }
                    }
                }
            }
        }

        // A dead heat gives each side one medal; otherwise each side whose win flag is set gets
        // one.
        if (winnerHolder.isDeadHeat) {
            infoBarBinder.incrementMedal(infoBarBinder.streamVersusLeftMedals)
            infoBarBinder.incrementMedal(infoBarBinder.streamVersusRightMedals)
        } else {
            val toLeft = winnerHolder.leftWin
            val toRight = winnerHolder.rightWin
            if (toLeft) {
                infoBarBinder.incrementMedal(infoBarBinder.streamVersusLeftMedals)
            }
            if (toRight) {
                infoBarBinder.incrementMedal(infoBarBinder.streamVersusRightMedals)
            }
        }
    }
}
