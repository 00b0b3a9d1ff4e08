/*
 * Renders a purchase screen with a looping background video or fallback image, a counting title
 * and a row of selectable bundle views whose selection drives one action button and the terms
 * text. Holder updates from the activity-scoped KashaViewModel go to this fragment's own view
 * model, and each MotionScreen emitted on screenLiveData is built by buildUi, content first and
 * then bundles. Purchases, closing and analytics all go back through the shared view model. The
 * ExoPlayer created for the background lives in playerView and is released when the view is
 * destroyed.
 */
package com.peltaza.app.kasha.motion

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.network.DownloadFileHelper
import com.peltaza.app.kasha.KashaViewModel
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.data.local.CloseBtnAppearance
import com.peltaza.app.kasha.motion.data.MotionBundleContent
import com.peltaza.app.kasha.motion.data.MotionContent
import com.peltaza.app.kasha.motion.data.MotionDisclaimer
import com.peltaza.app.kasha.motion.data.MotionScreen
import com.peltaza.app.kasha.util.KashaVideoMediaSourceFactory
import com.peltaza.app.kasha.util.KashaVideoMediaSourceFactory.VideoSourceType
import com.peltaza.app.kasha.util.getVideoFile
import com.peltaza.app.kasha.util.kashaExitScale
import com.peltaza.app.kasha.util.kashaSlideFadeExit
import com.peltaza.app.kasha.widget.bundleviews.KashaMotionBundleView
import com.peltaza.app.kasha.widget.bundleviews.appereance.impl.AppereanceGreenSolidKashaMotion
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.withString
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Every view lookup here uses requireView(), so the build methods are only valid between
 * onViewCreated and onDestroyView.
 */
internal class MotionHorizontalFragment : Fragment() {

    private var playerView: PlayerView? = null
    /**
     * Scoped to this fragment, while activityViewModel is shared with the host activity through
     * Koin.
     */
    private val viewModel: MotionHorizontalViewModel by viewModels()
    private val activityViewModel: KashaViewModel by sharedViewModel()

    override fun getEnterTransition(): Any? {
        return Fade()
    }

    override fun getExitTransition(): Any? {
        // With an open settings type no exit animation is played; otherwise an empty or null
        // holder type picks the slide-fade exit, and any other type picks the scale exit.
        val hasPayments = activityViewModel.openSettings?.type != null
        return when {
            hasPayments -> null
            activityViewModel.kashaHolder.value?.type.isNullOrEmpty() -> kashaSlideFadeExit
            else -> kashaExitScale
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_kasha_double_hotizontal_motion,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player was attached in buildBackground; releasing it here frees the decoder when the
        // layout goes away, even though the fragment itself may stay.
        playerView?.player?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "MotionHorizontalFragment")
        // Both observers use the view lifecycle, so they stop with the view and are re-registered
        // when the view is recreated.
        viewModel.screenLiveData.observe(viewLifecycleOwner, ::buildUi)
        // Each holder change is handed to this fragment's view model; the screen is built or
        // rebuilt whenever screenLiveData emits.
        activityViewModel.kashaHolder.observe(viewLifecycleOwner, viewModel::proceedWithKasha)
    }

    private fun buildUi(screenData: MotionScreen) {
        // Data can arrive while the view is being torn down; the guard keeps requireView() in the
        // build methods from throwing.
        if (isAdded && viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            with(screenData) {
                buildContent(content)
                // The three lists are read by position, so the bundle at index i pairs with
                // content i and disclaimer i.
                buildBundleContent(bundleList, contentBundleList, disclaimerList)
            }
        }
    }

    private fun buildContent(motionContent: MotionContent) {
        buildCloseBtn(motionContent.closeBtnAppearance)
        buildBackground(motionContent.backgroundAppearance)
        buildTitle(motionContent.textAppearance)
        val tvSecurityText = requireView().findViewById<TextView>(R.id.tvSecurity)
        if (motionContent.withSecurityText) {
            tvSecurityText.text =
                activityViewModel.kashaDataBridge.getSecuredText(tvSecurityText.context)
            tvSecurityText.visible()
        } else {
            tvSecurityText.gone()
        }
    }

    /**
     * Sets the subtitle at once and counts the title up to the value returned by getCounter for
     * the configured count.
     */
    private fun buildTitle(appearance: MotionContent.TextAppearance) {
        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        requireView().findViewById<TextView>(R.id.tvSubtitle).text = appearance.subtitle
        // This launch uses the fragment's lifecycle scope rather than the view's, so the coroutine
        // is tied to the fragment and not to its view.
        lifecycleScope.launchWhenCreated {
            val backgroundScore = activityViewModel.getCounter(appearance.count).toLong()
            ValueAnimator().apply {
                tvTitle.visible()
                // With a single value the animator treats it as the end value, so the text climbs
                // to the score over 1.2 seconds, one update per frame.
                setIntValues(backgroundScore.toInt())
                duration = 1200
                addUpdateListener { updatedAnimation ->
                    tvTitle.text = (updatedAnimation.animatedValue as Int).toString()
                }
                start()
            }
        }
    }

    /**
     * Plays the cached video from disk when one exists; otherwise shows the fallback image right
     * away and starts a background download so a later visit can use the video.
     */
    private fun buildBackground(backgroundAppearance: MotionContent.BackgroundAppearance) {
        context?.let { context ->
            playerView = requireView().findViewById<PlayerView>(R.id.playerView)
            val ivGradient = requireView().findViewById<View>(R.id.ivGradient)
            // Gradient covers 80% of the screen height
            val gradientHeight = context.screenHeightPx() / 100 * 80
            ivGradient.layoutParams = ivGradient.layoutParams.apply {
                height = gradientHeight
            }
            val videoFactory = KashaVideoMediaSourceFactory(context)
            val trackSelector = DefaultTrackSelector()
            val renderersFactory = DefaultRenderersFactory(context)
            val player = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector)
            playerView?.player = player
            playerView?.setShutterBackgroundColor(Color.BLACK)
            var mediaSource: MediaSource? = null
            val cachedVideo = getVideoFile(context)
            // A cached file counts only if it exists and is not empty; a zero-length file from an
            // interrupted download falls through to the image path.
            if (cachedVideo?.exists() == true && cachedVideo.length() > 0) {
                mediaSource = if (cachedVideo.exists() && cachedVideo.length() > 0) {
                    videoFactory.getMediaSource(VideoSourceType.DISK, cachedVideo.path)
                } else {
                    videoFactory.getMediaSource(
                        VideoSourceType.NETWORK,
                        backgroundAppearance.videoUrl
                    )
                }
                // Content is revealed only once playback is ready, or when playback fails, so the
                // loading overlay covers the screen until one of those happens.
                player.addListener(object : Player.EventListener {
                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        if (playbackState == Player.STATE_READY) {
                            animateContentShow(backgroundAppearance.shadowOpacity)
                        }
                    }

                    override fun onPlayerError(error: ExoPlaybackException) {
                        // On error the player is released and the screen falls back to the static
                        // image, so the user still gets the content reveal.
                        player.stop(false)
                        player.release()
                        showFallbackImage(backgroundAppearance.imageUrl)
                        animateContentShow(backgroundAppearance.shadowOpacity)
                    }
                })
                // Loops the video indefinitely and starts it as soon as it is prepared.
                player.repeatMode = Player.REPEAT_MODE_ALL
                player.playWhenReady = true
            } else {
                showFallbackImage(backgroundAppearance.imageUrl)
                animateContentShow(backgroundAppearance.shadowOpacity)
                // This scope is not tied to the fragment's lifecycle, so the download keeps
                // running after the screen closes.
                CoroutineScope(Dispatchers.IO + Job()).launch {
                    downLoadVideoForNextTime(backgroundAppearance.videoUrl)
                }
            }
            mediaSource?.let {
                // Both reset flags are true, so playback starts from the beginning with a fresh
                // state.
                player.prepare(it, true, true)
            }
        }
    }

    private fun showFallbackImage(backgroundUrl: String) {
        requireView().findViewById<View>(R.id.vgFallbackImgContainer)
            .apply {
                visible()
            }
        requireView().findViewById<ImageView>(R.id.ivFallback).apply {
            glide(backgroundUrl)
        }
    }

    /**
     * The overlay starts fully opaque, waits 500 ms, then fades over 500 ms to shadowOpacity; each
     * call restarts the fade from 1.
     */
    private fun animateContentShow(shadowOpacity: Float) {
        val backgroundView = requireView().findViewById<View>(R.id.viewLoadingBackground)
        backgroundView.alpha = 1f
        backgroundView.animate()
            .alpha(shadowOpacity)
            .withEndAction {
                // Pins the final alpha once the fade ends.
                backgroundView.alpha = shadowOpacity
            }
            .setDuration(500L)
            .setStartDelay(500L)
            .start()
    }

    private suspend fun downLoadVideoForNextTime(videoUrl: String) {
        // Without a target file there is nowhere to save the video, so nothing is downloaded.
        val videoDate = getVideoFile(context) ?: return
        val result = DownloadFileHelper.downloadFileAsync(videoDate, videoUrl)
        // The second value of the download result is divided by 1000 before being reported, so
        // 4500 becomes 4.
        activityViewModel.analytics.trackDownloadVideoTime(result.second / 1000)
    }

    private fun buildBundleContent(
        bundles: List<Bundle>,
        bundleContents: List<MotionBundleContent>,
        disclaimers: List<MotionDisclaimer>
    ) {
        // Each child of the container must be a KashaMotionBundleView, and each of the three lists
        // needs at least as many entries as there are children, or the casts and index reads
        // throw.
        requireView().findViewById<LinearLayout>(R.id.bundleContainer).apply {
            val commonAppearance = AppereanceGreenSolidKashaMotion()
            fun selectBundle(selectedBundle: View) {
                // Tapping a bundle that is already selected starts its purchase; tapping any other
                // bundle passes that bundle's id to every view in the row.
                if (selectedBundle.isSelected) {
                    activityViewModel.proceedPurchase(
                        activityViewModel.analytics.purchaseContext,
                        (selectedBundle as KashaMotionBundleView).bundle
                    )
                } else {
                    children.map { it as KashaMotionBundleView }
                        .forEach { it.setSelected(selectedBundle.id) }
                }
            }

            children.forEachIndexed { index, view ->
                (view as KashaMotionBundleView).apply {
                    setAppearance(commonAppearance)
                    setBundleContent(bundles[index].trial, bundleContents[index])
                    bundle = bundles[index]
                    disclaimer = disclaimers[index]
                    // Whenever a view reports that it became selected, the action button and terms
                    // are rebuilt for that bundle.
                    setSelectedListener {
                        if (it.isSelected) {
                            handleBundleSelect(view)
                        }
                    }
                    setOnClickListener { selectBundle(it) }
                    isSelected = bundle?.trial == true
                }
            }
            val kashaViews = children.filterIsInstance<KashaMotionBundleView>().toList()
            // Selection falls back in order: the first trial bundle, else the second view, else
            // the first. For example, three non-trial views select index 1, a single view selects
            // index 0, and an empty row selects nothing.
            val trialIndex = kashaViews.indexOfFirst { it.bundle?.trial == true }
            if (trialIndex != -1) {
                kashaViews.getOrNull(trialIndex)?.isSelected = true
            } else {
                val twoMonthsIndex = 1
                val view =
                    if (twoMonthsIndex <= kashaViews.lastIndex) {
                        kashaViews[twoMonthsIndex]
                    } else {
                        kashaViews.getOrNull(0)
                    }
                view?.isSelected = true
            }
        }
    }

    private fun handleBundleSelect(kashaBundleView: KashaMotionBundleView) {
        // Selection callbacks can fire after detachment; the guard skips the button and terms
        // update in that case.
        if (isAdded) {
            activityViewModel.analytics.trackChoose(kashaBundleView.bundle)
            val actionButton = requireView().findViewById<PulsingContinueButton>(R.id.btnAction)
            val tvTerms = requireView().findViewById<TextView>(R.id.tvTerms).apply {
                setVisible(activityViewModel.kashaDataBridge.canShowDisclaimer())
            }
            val content = kashaBundleView.bundleContent
            actionButton.setText(content?.buttonTitle)
            // A secondary line is set only when the content has a non-empty subtitle; otherwise
            // the button keeps whatever secondary text it already had.
            if (content != null && !content.buttonSubtitle.isNullOrEmpty()) {
                actionButton.setTextSecondary(content.buttonSubtitle)
            }
            if (content?.buttonPulse == true) {
                actionButton.playPulsAnimation()
            } else {
                actionButton.stopPulsAnimation()
            }
            // The button always purchases the bundle from the most recent selection, because each
            // selection replaces the click handler.
            actionButton.onSingleClick {
                activityViewModel.proceedPurchase(
                    activityViewModel.analytics.purchaseContext,
                    kashaBundleView.bundle
                )
            }
            tvTerms.setOnClickListener { activityViewModel.onTermsClick() }

            // Custom terms text is written only when a disclaimer exists and its showTerms flag is
            // false.
            kashaBundleView.disclaimer
                ?.takeIf { !it.showTerms }
                ?.let {
                    if (kashaBundleView.bundle?.trial == true) {
                        // A trial bundle fills the trial template with the trial duration and the
                        // period price; other bundles pass only the period price.
                        tvTerms.withString(
                            com.peltaza.app.R.string.payment_policy_purchase_trial_bundle_disclaimer,
                            arrayOf(it.trialDuration, it.periodPrice)
                        )
                    } else {
                        tvTerms.withString(
                            com.peltaza.app.R.string.payment_policy_purchase_bundle_disclaimer,
                            arrayOf(it.periodPrice)
                        )
                    }
                }
        }
    }

    private fun buildCloseBtn(appearance: CloseBtnAppearance) {
        val btnClose = requireView().findViewById<ImageButton>(R.id.btnClose)
        (btnClose.layoutParams as FrameLayout.LayoutParams).apply {
            // The vertical part of the gravity always comes from adding Gravity.TOP to
            // appearance.gravity.
            gravity = (appearance.gravity + Gravity.TOP)
        }
        btnClose.alpha = appearance.closeBtnOpacity
        // The button is visible at once only when the screen is skippable, showCloseWhenBuy is
        // off, and there is no delay; in every other case it starts hidden.
        if (appearance.skippable &&
            !appearance.showCloseWhenBuy &&
            appearance.closeBtnDelay == 0L
        ) {
            btnClose.visible()
        } else {
            btnClose.gone()
        }
        // A positive delay is in seconds, so 3 waits 3000 ms. After that the button fades in
        // whatever the skippable flags say. The job runs in the view's lifecycle scope and is
        // cancelled with the view.
        if (appearance.closeBtnDelay > 0) {
            viewLifecycleOwner.lifecycleScope.launch {
                val isShowBtnClose = withContext(IO) {
                    delay(appearance.closeBtnDelay * 1000L)
                    true
                }
                if (isShowBtnClose) {
                    TransitionManager.beginDelayedTransition(
                        requireView() as ViewGroup,
                        Fade()
                    )
                    btnClose.visible()
                }
            }
        }
        // A tap first logs the close and then hands closing to the shared view model.
        btnClose.setOnClickListener {
            activityViewModel.analytics.trackClickClose()
            activityViewModel.proceedClose()
        }
    }

    companion object {
        const val TYPE: String = "motion"
    }
}
