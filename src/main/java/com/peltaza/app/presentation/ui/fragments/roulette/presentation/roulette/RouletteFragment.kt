/*
 * Runs the roulette screen. It binds the layout's views into public lateinit fields and hands the
 * state and event streams to the view model's render and handle callbacks, which receive this
 * fragment. It also wires the close, back, claim and got-it actions and the settings switch to the
 * view model. Helper callbacks in this package, such as HideTitle, reach the views through these
 * fields, so they must not run before onViewCreated has assigned them. prepareGiftViews binds up
 * to six gift tiles from a list, and playShowAnimation pops them in, marks the prize tile and can
 * chain into a second round for reward items.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.ads.AdsLoadControllerRewardedListener
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.presentation.ui.fragments.roulette.RouletteListener
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteGiftItem
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.widget.GiftView
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.widget.RoulettePulsingButton
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.animations.AdvancedBounceInterpolator
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.animations.AppInterpolators
import com.mad.carousel.LuckyWheelView
import org.koin.androidx.viewmodel.ext.android.viewModel

class RouletteFragment : Fragment(), LuckyWheelView.LuckyRoundItemSelectedListener, AdsLoadControllerRewardedListener {

    /**
     * Resolved lazily through Koin; the helper classes in this package read it through this
     * property, so they all share one view model with the fragment.
     */
    val viewModel: RouletteViewModel by viewModel()

    /**
     * Every view field below is assigned in onViewCreated, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: ViewGroup
    lateinit var progressBar: ProgressBar
    lateinit var luckyWheelView: LuckyWheelView
    lateinit var tvTitleRewardMultiplier: TextView
    lateinit var tvTitle: TextView
    lateinit var tvDesc: TextView
    lateinit var vgRouletteContainer: ViewGroup
    lateinit var lottieAnimationView: LottieAnimationView
    lateinit var prizeView: ViewGroup
    lateinit var tvRewardTitle: View
    lateinit var tvRewardSubtitle: View
    lateinit var ivPrizeIcon: ImageView
    lateinit var tvPrizeName: TextView
    lateinit var tvPrizeDescription: TextView
    lateinit var btnClose: ImageView
    lateinit var tvRouletteDescription: TextView
    lateinit var switcher: Switch
    lateinit var btnSpin: View
    lateinit var btnWatchVideo: Button
    lateinit var btnRespin: Button
    lateinit var btnClaim: RoulettePulsingButton
    lateinit var btnGotIt: Button
    lateinit var groupReward: Group
    lateinit var giftView1: GiftView
    lateinit var giftView2: GiftView
    lateinit var giftView3: GiftView
    lateinit var giftView4: GiftView
    lateinit var giftView5: GiftView
    lateinit var giftView6: GiftView
    lateinit var vgSwitchContainer: View
    /**
     * Optional host callback; when it is null, got-it and claim clicks skip the host notification
     * but still reach the view model.
     */
    var listener: RouletteListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_roulette, container, false)
    }

    override fun onDestroyView() {
        // Wrapped in runCatching because, if onViewCreated never ran, touching the lateinit fields
        // throws; the failure is logged instead of crashing teardown.
        runCatching {
            luckyWheelView.destroy()
            btnClaim.stopPulsAnimation()
        }.onFailure {
            AnalyticsLogger.logException(it)
        }
        // Cleanup runs before super, so the wheel and the pulse animation are stopped before the
        // fragment's view lifecycle moves to destroyed.
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers only once the view lifecycle is started, so registering these
        // observers before the findViewById calls is fine: render and handle see assigned fields.
        // Both observers stop with this view.
        viewModel.stateEmitter.observe(viewLifecycleOwner, viewModel.render(this))
        viewModel.eventEmitter.observe(viewLifecycleOwner, viewModel.handle(this))
        rootView = view.findViewById(R.id.rootView)
        progressBar = view.findViewById(R.id.progressBar)
        tvTitleRewardMultiplier = view.findViewById(R.id.tvTitleRewardMultiplier)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDesc = view.findViewById(R.id.tvDesc)
        vgRouletteContainer = view.findViewById(R.id.vgRouletteContainer)
        lottieAnimationView = view.findViewById(R.id.lottieView)
        luckyWheelView = view.findViewById(R.id.luckyWheelView)
        prizeView = view.findViewById(R.id.prizeView)
        tvRewardTitle = view.findViewById(R.id.tvRewardTitle)
        tvRewardSubtitle = view.findViewById(R.id.tvRewardSubtitle)
        ivPrizeIcon = view.findViewById(R.id.ivPrizeIcon)
        tvPrizeName = view.findViewById(R.id.tvPrizeName)
        tvPrizeDescription = view.findViewById(R.id.tvPrizeDescription)
        btnClose = view.findViewById(R.id.btnClose)
        tvRouletteDescription = view.findViewById(R.id.tvRouletteDescription)
        switcher = view.findViewById(R.id.switcher)
        vgSwitchContainer = view.findViewById(R.id.vgSwitchContainer)
        btnSpin = view.findViewById(R.id.btnSpin)
        btnWatchVideo = view.findViewById(R.id.btnWatchVideo)
        btnRespin = view.findViewById(R.id.btnRespin)
        btnClaim = view.findViewById(R.id.btnClaim)
        btnGotIt = view.findViewById(R.id.btnGotIt)
        groupReward = view.findViewById(R.id.groupReward)
        giftView1 = view.findViewById(R.id.giftView1)
        giftView2 = view.findViewById(R.id.giftView2)
        giftView3 = view.findViewById(R.id.giftView3)
        giftView4 = view.findViewById(R.id.giftView4)
        giftView5 = view.findViewById(R.id.giftView5)
        giftView6 = view.findViewById(R.id.giftView6)
        btnClaim.setCorners(8f, true, true, true, true)
        // Starting state: the wheel is transparent, the progress bar shows, and respin, claim and
        // got-it are hidden until later state changes them.
        luckyWheelView.alpha = 0f
        progressBar.visible()
        btnRespin.gone()
        btnClaim.gone()
        btnGotIt.gone()
        vgSwitchContainer.visible()
        // The block runs only once the fragment is resumed, so the settings read and the listener
        // setup wait for a resumed screen.
        lifecycleScope.launchWhenResumed {
            val settingsEnabled = viewModel.isShowRouletteEnabled()
            // The switch is inverted against the setting: enabled=true gives an unchecked switch,
            // so a checked switch means do not show the roulette.
            switcher.isChecked = !settingsEnabled
            // The listener is attached after the initial isChecked assignment, so setting the
            // starting value does not report a change to the view model.
            switcher.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onSwitchCheckedChanged(isChecked)
            }
        }
        // Enabled from the start, so it intercepts system back for as long as this view exists.
        val backPressDispatcher = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disabling it makes later system back presses fall through to the next callback;
                // the close button calls this method directly, so it is not blocked by the flag.
                isEnabled = false
                // The boolean is computed at press time from the wheel's mState.
                viewModel.onClickClose(luckyWheelView.mState == 3)
            }
        }
        // Registered with viewLifecycleOwner, so it is removed when this view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressDispatcher)
        // Close shares the back-press path, including disabling the callback.
        btnClose.onSingleClick {
            backPressDispatcher.handleOnBackPressed()
        }
        // Got-it notifies the host, sends a tracking event and posts CloseRoulette to the event
        // stream that the handle observer receives; postValue delivers it on the main thread
        // later, after this click returns.
        btnGotIt.onSingleClick {
            listener?.onGotInt()
            val analytics = viewModel.analytics
            // The tracking result is not awaited; the close event is posted whatever happens to
            // the request.
            analytics.trackService.trackEvent("click_rouletteCongratulations_gotIt", analytics.trackData)
                .enqueue(TrackingRequestCallback)
            viewModel.eventEmitter.postValue(RouletteViewModel.Event.CloseRoulette)
        }
        // The host is notified before the view model, so the host sees the claim first.
        btnClaim.onSingleClick {
            listener?.onClaim()
            viewModel.onClickClaim()
        }
        // Loading is requested only after every view is bound and the starting state is set,
        // because the results are shown through these fields.
        viewModel.loadRoulette()
        val analytics = viewModel.analytics
        // This page view is sent each time the view is created, including when the fragment's view
        // is recreated.
        analytics.trackService.trackEvent("pageview_roulette", analytics.trackData)
            .enqueue(TrackingRequestCallback)
    }

    /**
     * Pops in each visible gift tile, then, if prizeItem is found in sectorItems, marks that tile
     * as the win. If rewardItems is non-empty as well, it fades all tiles out, resets them, binds
     * the rewards and calls itself with no rewards and no prize, so the chain stops after one
     * extra round. With a null or missing prize, the reward round never runs.
     */
    fun playShowAnimation(
        sectorItems: List<RouletteGiftItem>,
        rewardItems: List<RouletteGiftItem>?,
        prizeItem: RouletteGiftItem?
    ) {
        // Returns without animating when detached, since the colour lookup needs a context.
        val context = context ?: return
        val colorGrey = ContextCompat.getColor(context, R.color.black_op_50)
        // Tile order matches prepareGiftViews, so list index i is the tile bound to items[i].
        val viewList = arrayListOf<GiftView>(giftView1, giftView2, giftView3, giftView4, giftView5, giftView6)
        viewList
            .filter { it.isVisible }
            .mapIndexed { index, giftView ->
                AnimatorSet().apply {
                    this.playTogether(
                        ObjectAnimator.ofFloat(giftView, View.ALPHA, 0f, 1f),
                        ObjectAnimator.ofFloat(giftView, View.SCALE_X, 0f, 1f),
                        ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 0f, 1f)
                    )

                    interpolator = AppInterpolators.animRapidInterpolator
                    startDelay = (index + 1) * 50L
                    duration = 300L
                }
            }
            .let { AnimatorSet().apply { playTogether(it) } }
            .apply {
                addListener(object : AbstractImplAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        prizeItem?.apply {
                            // Matching uses RouletteGiftItem equality, and the later sector wins
                            // if the prize appears twice; this return leaves onAnimationEnd, so a
                            // prize not in sectorItems also skips the reward round.
                            val index = sectorItems.lastIndexOf(element = prizeItem)
                                .takeIf { it >= 0 }
                                ?: return
                            // An index past the sixth tile has no view and likewise ends the
                            // sequence.
                            val giftView = viewList.getOrNull(index = index)
                                ?: return
                            AnimatorSet().apply {
                                val bounceInterpolator = AdvancedBounceInterpolator(0.25)
                                // Fades the winning tile's background from its current alpha down
                                // to 0.15 on an ease-in-out curve.
                                val backgroundFade = ObjectAnimator.ofFloat(
                                    giftView.viewBackground,
                                    View.ALPHA,
                                    giftView.viewBackground.alpha,
                                    0.15f
                                ).apply {
                                    interpolator = PathInterpolator(0.42f, 0.0f, 0.58f, 1f)
                                }
                                // The tile is rebound as the winner and its check mark is set to
                                // zero scale before the set starts, so it grows from nothing while
                                // the gift container shrinks away.
                                giftView.setData(prizeItem, true)
                                giftView.ivCheck.visible()
                                giftView.ivCheck.scaleX = 0f
                                giftView.ivCheck.scaleY = 0f
                                giftView.vgGiftContainer.visible()
                                val checkScaleX =
                                    ObjectAnimator.ofFloat(giftView.ivCheck, View.SCALE_X, 0f, 1f)
                                        .apply {
                                            // Both check-mark scales share one bounce
                                            // interpolator, so X and Y stay in step.
                                            interpolator = bounceInterpolator
                                        }
                                val checkScaleY =
                                    ObjectAnimator.ofFloat(giftView.ivCheck, View.SCALE_Y, 0f, 1f)
                                        .apply {
                                            interpolator = bounceInterpolator
                                        }
                                val containerScaleX = ObjectAnimator.ofFloat(
                                    giftView.vgGiftContainer,
                                    View.SCALE_X,
                                    1f,
                                    0f
                                ).apply {
                                    interpolator = LinearInterpolator()
                                }
                                val containerScaleY = ObjectAnimator.ofFloat(
                                    giftView.vgGiftContainer,
                                    View.SCALE_Y,
                                    1f,
                                    0f
                                ).apply {
                                    interpolator = LinearInterpolator()
                                }
                                // Animates the description text colour from the grey colour to
                                // white, applying each frame's value in the update listener.
                                val valueAnimator: ValueAnimator =
                                    ValueAnimator.ofArgb(colorGrey, Color.WHITE).apply {
                                        addUpdateListener { giftView.tvDesc.setTextColor(it.animatedValue as Int) }
                                    }
                                this.playTogether(
                                    backgroundFade,
                                    checkScaleX,
                                    checkScaleY,
                                    containerScaleX,
                                    containerScaleY,
                                    valueAnimator
                                )
                                // The set's 300 ms duration overrides each child's own, so all six
                                // animations run together after a 300 ms delay.
                                startDelay = 300L
                                duration = 300L
                                addListener(object : AbstractImplAnimatorListener() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        // With no reward items the sequence ends here, leaving the
                                        // prize tile highlighted.
                                        if (rewardItems.isNullOrEmpty()) {
                                            return
                                        }
                                        AnimatorSet().apply {
                                            playTogether(
                                                viewList.map {
                                                    ObjectAnimator.ofFloat(it, View.ALPHA, it.alpha, 0f)
                                                        .apply { duration = 300L }
                                                }
                                            )
                                            startDelay = 500L
                                            addListener(object : AbstractImplAnimatorListener() {
                                                override fun onAnimationEnd(animation: Animator) {
                                                    // Undoes the win styling on every tile and hides it,
                                                    // so nothing carries into the reward round; the
                                                    // tiles' own alpha stays 0, and the next pop-in
                                                    // animates it back from 0.
                                                    viewList.forEach {
                                                        it.tvDesc.setTextColor(it.colorGrey)
                                                        it.ivCheck.scaleX = 1f
                                                        it.ivCheck.scaleY = 1f
                                                        it.tvGiftMultiplier.gone()
                                                        it.vgGiftContainer.scaleX = 1f
                                                        it.vgGiftContainer.scaleY = 1f
                                                        it.vgGiftContainer.alpha = 1f
                                                        it.tvTitle.setTextColor(it.colorGrey)
                                                        it.viewBackground.alpha = 1f
                                                        it.gone()
                                                    }
                                                    // Binding the rewards also hides groupReward, which
                                                    // is why it is shown again right after.
                                                    prepareGiftViews(
                                                        items = rewardItems,
                                                        prizeItem = null
                                                    )
                                                    groupReward.visible()
                                                    // Called with null rewards and a null prize, the
                                                    // pop-in runs and its end listener skips the prize
                                                    // branch, so the recursion stops.
                                                    playShowAnimation(
                                                        sectorItems = rewardItems,
                                                        rewardItems = null,
                                                        prizeItem = null
                                                    )
                                                }
                                            })
                                        }.start()
                                    }
                                })
                            }.start()
                        }
                    }
                })
            }
            .start()
    }

    /**
     * Binds items to tiles by position, at most six, and marks any item equal to prizeItem as the
     * winner; tiles with no matching item keep their previous data and visibility, because nothing
     * hides them here.
     */
    fun prepareGiftViews(
        items: List<RouletteGiftItem>,
        prizeItem: RouletteGiftItem?
    ) {
        // Hides the reward group on every bind; callers that want it shown must make it visible
        // afterwards.
        groupReward.gone()
        fun GiftView.bind(item: RouletteGiftItem) {
            // Uses equality, so every duplicate of the prize is marked as the winner.
            setData(item, item == prizeItem)
            visible()
        }

        // Items beyond the sixth have no tile and are ignored.
        items.getOrNull(0)?.let { giftView1.bind(item = it) }
        items.getOrNull(1)?.let { giftView2.bind(item = it) }
        items.getOrNull(2)?.let { giftView3.bind(item = it) }
        items.getOrNull(3)?.let { giftView4.bind(item = it) }
        items.getOrNull(4)?.let { giftView5.bind(item = it) }
        items.getOrNull(5)?.let { giftView6.bind(item = it) }
    }

    /**
     * The selected index is ignored; the view model is only told that a selection happened.
     */
    override fun LuckyRoundItemSelected(index: Int) {
        viewModel.luckyRoundItemSelected()
    }
}
