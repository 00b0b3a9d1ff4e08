/*
 * Shows a full-screen match dialog for the mutual passed in the arguments, with a photo pager, an
 * animated title, icebreaker suggestions, a message input, a close button and back handling. The
 * mutual is read in onCreate, and onViewCreated binds views, builds the photo list and closes the
 * dialog if that list is empty or any image fails to load. The first image Glide delivers reveals
 * the screen, triggers haptics and an optional sound, then slides the bottom views in together
 * before the input hint animation starts. Messages go through MutualScreenViewModel, and any
 * uiState event closes the dialog; tracking calls record page views, swipes, errors and closing.
 */
package com.peltaza.app.mutuals.presentation.fullscreen

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.tooltip.Tooltip
import com.galmetia.design.system.tooltip.TooltipSize
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.icebreaker.data.IcebreakerAnalytics
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.presentation.FullScreenMutualUiEvents
import com.peltaza.app.mutuals.presentation.MutualScreenHintAnimator
import com.peltaza.app.mutuals.presentation.MutualScreenTrackService
import com.peltaza.app.mutuals.presentation.MutualScreenViewModel
import com.peltaza.app.mutuals.presentation.adapter.FullScreenIceBreakersRecyclerAdapter
import com.peltaza.app.mutuals.presentation.adapter.FullScreenMutualPhotoAdapter
import com.peltaza.app.presentation.ui.dialogs.BaseDialogFragment
import com.peltaza.app.presentation.ui.fragments.matchexpire.ui.ExpiredMatchInfoFragment
import com.peltaza.app.presentation.ui.utils.inapp.InApp
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.common.audio.AppSoundPlayer
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.widget.Corner
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.peltaza.app.ui.widget.MagicTextView
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.animAlpha
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isInvisible
import com.peltaza.app.ui.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.json.JSONObject

/**
 * Also serves as the icebreaker adapter's click listener, since the adapter is given this fragment
 * when it is constructed.
 */
class FullScreenMutualDialogFragment : BaseDialogFragment(),
    FullScreenIceBreakersRecyclerAdapter.FullScreenIceBreakersEventListener {

    /**
     * Every lateinit view below is bound in onViewCreated, so reading one earlier throws.
     */
    lateinit var magicTextView: MagicTextView
    lateinit var root: ViewGroup
    lateinit var input: FocusChangableEditText
    lateinit var topShadow: View
    lateinit var bottomShadow: View
    lateinit var title: TextView
    lateinit var inputTextBlock: FrameLayout
    lateinit var btnSendText: ImageButton
    lateinit var icClose: ImageButton
    lateinit var iceBreakerRecycler: RecyclerView
    lateinit var tvExpireMatch: TextView
    /**
     * Bound to the same view id as tvExpireMatch, so both fields refer to one TextView.
     */
    lateinit var vgExpireMatchContainer: TextView
    lateinit var mutualScreenHintAnimator: MutualScreenHintAnimator
    lateinit var mutualViewPager: ViewPager2
    lateinit var photoCounterText: TextView
    /**
     * Created in onCreate because onViewCreated and onDestroyView both use it.
     */
    lateinit var mutualTrackService: MutualScreenTrackService
    lateinit var helperTooltip: ComposeView

    private val viewModel by viewModel<MutualScreenViewModel>()
    private val preferencesHelper: PreferencesHelper by inject()
    private val notificationCenter: InAppNotificationCenter by inject()
    /**
     * Read from preferences on first access and then kept for the fragment's lifetime.
     */
    private val funnelResponse by lazy {
        preferencesHelper.getFunnelSettings()
    }
    /**
     * One-based page last shown in the gallery. A newly selected page is compared with it to
     * choose the swipe direction event.
     */
    private var currentPhotosPage = 1

    /**
     * Built at construction with this fragment as its listener; its list comes from the
     * iceBreakersLiveData observer.
     */
    private val iceBreakerAdapter =
        FullScreenIceBreakersRecyclerAdapter(FunnelResponse.MutualScreen.FULLSCREEN, this)

    private val icebreakerAnalytics: IcebreakerAnalytics by inject()

    /**
     * Stays null when the arguments lack "mutual"; the photo list is then empty and onViewCreated
     * closes the dialog.
     */
    private var mutual: MutualDTO? = null

    /**
     * When true, the expire text stays hidden, the helper tooltip is animated in and the
     * onboarding page view is tracked instead of the fullscreen one.
     */
    private var isHelperMutual = false

    /**
     * Kept so onResume can remove the earlier callback before it adds a new one; otherwise each
     * resume would stack another handler.
     */
    private var backCallback: OnBackPressedCallback? = null

    /**
     * Builds an unstarted animator that moves the view from translationY 40f to 0f pixels over 350
     * ms at a constant rate. The listener makes the view visible only when the animation starts,
     * so views hidden beforehand appear as they slide in. The caller plays these animators in a
     * set.
     */
    private fun animateViewInBottomContent(view: View) =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 40f, 0f).setDuration(350).apply {
            addListener(object : AbstractImplAnimatorListener() {
                override fun onAnimationStart(animation: Animator?) {
                    view.visible()
                    view.animAlpha(true, 300)
                }
            })
            interpolator = LinearInterpolator()
        }

    /**
     * Removes the dialog through the activity's fragment manager with commitAllowingStateLoss, so
     * it still works when called from Glide or LiveData callbacks after state is saved. Any
     * exception is logged instead of thrown.
     */
    private fun closeFragment() {
        kotlin.runCatching {
            activity?.supportFragmentManager?.run {
                beginTransaction().run {
                    remove(this@FullScreenMutualDialogFragment)
                    commitAllowingStateLoss()
                }
            }
        }.onFailure {
            AnalyticsLogger.logException(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? BaseActivity)?.startKeyboardAnimation()
        arguments?.let {
            mutual = it.getParcelable("mutual")
        }
        // mTrackService is inherited from the base dialog class.
        mutualTrackService = MutualScreenTrackService(mTrackService)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_dialog_mutual_full_screen, container, false)

    /**
     * The id is null when no mutual was passed.
     */
    override fun onDestroyView() {
        mutualTrackService.trackCloseMutual(
            mutual?.mutualUser?.id
        )
        (activity as? BaseActivity)?.stopKeyboardAnimation()
        super.onDestroyView()
    }

    override fun onIceListClick(iceBreaker: IceBreaker, position: Int) {
        // Falls back to -1 when no mutual is present; the same id goes to analytics and to the
        // send call.
        val muid = mutual?.mutualUser?.id ?: -1L
        icebreakerAnalytics.trackClickIcebreakerSend(
            muid,
            iceBreaker.id,
            position,
            "mutual_fullscreen"
        )
        viewModel.run {
            sendIceBreaker(muid, iceBreaker.id.toString())
            // Called after the send request, just as the send button and close paths call it.
            onMatchAction()
        }
    }

    override fun onPause() {
        // Hides the soft keyboard for whichever view has focus and clears that focus, so the
        // keyboard does not stay open once the dialog is no longer in front.
        activity?.currentFocus?.let { v ->
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(v.windowToken, 0)
            v.clearFocus()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        backCallback?.remove()
        // Registered against viewLifecycleOwner, so it is also dropped when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // With no child entries, the callback disables itself so later back presses
                    // reach other handlers, closes the dialog and notifies the view model.
                    // Otherwise it only pops the expired-match info screen.
                    if (childFragmentManager.backStackEntryCount == 0) {
                        isEnabled = false
                        closeFragment()
                        viewModel.onMatchAction()
                    } else {
                        childFragmentManager.popBackStack()
                    }
                }
            }.also { backCallback = it })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mutualScreenHintAnimator = MutualScreenHintAnimator(view.context)
        // Tracked once for each created view, before any image has loaded.
        mutualTrackService.trackLikeFinish()

        root = view.findViewById(R.id.root)
        val photoIv: ImageView = view.findViewById(R.id.photo_user)
        magicTextView = view.findViewById(R.id.its_a_mutch_anim)
        input = view.findViewById(R.id.input)
        topShadow = view.findViewById(R.id.top_shadow)
        bottomShadow = view.findViewById(R.id.bottom_shadow)
        title = view.findViewById(R.id.title)
        inputTextBlock = view.findViewById(R.id.input_text_block)
        btnSendText = view.findViewById(R.id.btn_send_text)
        icClose = view.findViewById(R.id.ic_close)
        iceBreakerRecycler = view.findViewById(R.id.ice_breakers_recycler)
        vgExpireMatchContainer = view.findViewById(R.id.tvExpireMatch)
        tvExpireMatch = view.findViewById(R.id.tvExpireMatch)
        val bottomBlock: LinearLayout = view.findViewById(R.id.bottom_block)

        mutualViewPager = view.findViewById(R.id.mutual_view_pager)
        photoCounterText = view.findViewById(R.id.photo_counter)
        helperTooltip = view.findViewById(R.id.helperTooltip)

        // Compares the helper id stored in preferences with this mutual's user id.
        isHelperMutual = preferencesHelper.getWarmupResponse()?.helperId == mutual?.mutualUser?.id

        // The tooltip content is set only for the helper, but it is hidden in both branches. The
        // reveal animation makes it visible later.
        if (isHelperMutual) {
            helperTooltip.setContent {
                HelperTooltip()
            }
            helperTooltip.gone()
        } else {
            helperTooltip.gone()
        }

        btnSendText.onSingleClick {
            viewModel.onMatchAction()
            // An empty input sends nothing, but onMatchAction has already been called by then.
            if (isAdded && isVisible) {
                input.text.toString().takeIf { it.isNotEmpty() }?.also { text ->
                    val muid = mutual?.mutualUser?.id ?: -1L
                    viewModel.sendMessage(
                        muid,
                        text,
                        "pageview_mutualFullscreen"
                    )
                }
            }
        }
        icClose.onSingleClick {
            viewModel.onMatchAction()
            closeFragment()
        }
        magicTextView.titleText = getString(R.string.hey_i_like_you)
        iceBreakerRecycler.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = iceBreakerAdapter
        }
        // The result arrives through the iceBreakersLiveData observer below.
        viewModel.loadIceList()

        // Expire text is shown only when it is non-empty and the mutual is not the helper.
        val isShowExpireText = mutual?.matchExpireText?.isNotEmpty() == true
        if (isShowExpireText && !isHelperMutual) {
            title.gone()
            tvExpireMatch.text = mutual?.matchExpireText
            // The rounded background is used only in single-photo mode. All four corners get a 12
            // dp radius, and the radius drops to 0 when there is no context.
            if (!funnelResponse.mutualScreenMultiplePhotos) {
                tvExpireMatch.background = createDrawable {
                    stateCorners = Corner().apply {
                        radius = context?.dpToPx(12f)?.toFloat() ?: 0f
                        tl = true
                        tr = true
                        br = true
                        bl = true
                    }
                    stateColor = Color.parseColor("#66000000")
                }
            }
            // The info screen's got-it callback calls activity onBackPressed. That goes through
            // the dispatcher to the callback from onResume, which sees a child back stack entry
            // and pops the info screen without closing the dialog.
            vgExpireMatchContainer.onSingleClick {
                mutualTrackService.trackService.trackEvent("click_limitedMutual_info",
                    mutual?.mutualUser?.id ?: -1L
                ).enqueue(TrackingRequestCallback)
                val fragment = ExpiredMatchInfoFragment()
                fragment.onGotItListener = {
                    mutualTrackService.trackService.trackEvent("pageview_limitedMutualInfo",
                        mutual?.mutualUser?.id ?: -1L
                    ).enqueue(TrackingRequestCallback)
                    activity?.onBackPressed()
                }
                // Added to the child back stack so a back press removes the info screen first.
                childFragmentManager.beginTransaction().run {
                    add(
                        R.id.mutual_fragment_container, fragment, fragment.javaClass.simpleName
                    )
                    addToBackStack(fragment.javaClass.simpleName)
                    commitAllowingStateLoss()
                }
            }
        }
        // Overrides any expire text set above, so the helper never shows it.
        if (isHelperMutual) {
            tvExpireMatch.gone()
        }

        // A sent message hides the send button and shows as an in-app notice; a failed send shows
        // the button and is tracked. Either way the screen then closes.
        viewModel.uiState.observe(viewLifecycleOwner) {
            if (it is FullScreenMutualUiEvents.OnSuccessSendMessage) {
                btnSendText.gone()
                mutual?.mutualUser?.let { user ->
                    notificationCenter.addJsonObject(JSONObject().apply {
                        put("type", "message_sent_success")
                        put("m", getString(R.string.message_sent))
                        put("deeplink", "thread")
                        put("s", user.id)
                        put("n", user.name)
                        put("inappShow", true)
                    })
                }
            } else {
                btnSendText.visible()
                (it as? FullScreenMutualUiEvents.OnErrorSendMessage)?.let { error -> mutualTrackService.trackError(error.error) }
            }
            closeFragment()
        }

        viewModel.iceBreakersLiveData.observe(viewLifecycleOwner) {
            iceBreakerAdapter.submitList(it)
        }

        // Only one of the two page views is tracked, chosen by isHelperMutual.
        if (isHelperMutual) {
            val muid = mutual?.mutualUser?.id ?: -1L
            mutualTrackService.trackPageView(muid, "pageview_mutualScreenOnboardHelper")
        } else {
            val muid = mutual?.mutualUser?.id ?: -1L
            mutualTrackService.trackPageView(muid, "pageview_mutualFullscreen")
        }

        val avatar = mutual?.mutualUser?.avatar
        var photos = mutual?.mutualUser?.photos
        // True only when the user has photos and multiple-photo mode is on.
        val isExpireMatch = !photos.isNullOrEmpty() && funnelResponse.mutualScreenMultiplePhotos

        // The avatar goes first; without an avatar the gallery is shown as it is.
        photos = if (isExpireMatch) {
            // For example, avatar A with photos [P1, P2] in multiple-photo mode gives [A, P1, P2].
            // With the mode off the result is just [A]. With no avatar in that case it is empty,
            // and the dialog closes.
            avatar?.let { photos?.toMutableList()?.apply { add(0, it) } } ?: photos
        } else {
            avatar?.let { listOf(it) } ?: emptyList()
        }

        if (photos.isNullOrEmpty()) {
            closeFragment()
        } else if (context != null) {
            // Glide requests are tied to this fragment's lifecycle.
            val loader = Glide.with(this)
            val listener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean,
                ): Boolean {
                    // A failure on any page closes the whole dialog. Returning false leaves
                    // Glide's default failure handling in place.
                    AnalyticsLogger.logException(e)
                    closeFragment()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any?, target: Target<Drawable>?,
                    dataSource: DataSource, isFirstResource: Boolean,
                ): Boolean {
                    // The block itself makes the pager visible, so images loaded later for other
                    // pages skip the reveal.
                    if (mutualViewPager.isInvisible()) {
                        view?.requestFocus()
                        view?.isClickable = true
                        view?.isFocusable = true
                        topShadow.visible()
                        bottomShadow.visible()
                        icClose.visible()
                        mutualViewPager.visible()

                        // Uses the fragment's lifecycleScope, not the view's.
                        lifecycleScope.launch {
                            if (funnelResponse.useHaptic) {
                                view?.performHapticFeedback(
                                    HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                )
                            }
                            // Waits 200 ms after the haptic before the sound and animations.
                            delay(200)
                            // Suspends until the lifecycle is at least STARTED. It returns without
                            // tracking or playing when there is no context, or when the mutual has
                            // no sound or it resolves to no resource.
                            lifecycleScope.launchWhenStarted {
                                val ctx = context ?: return@launchWhenStarted
                                val soundSoundRes = mutual?.sound?.let { InApp.getSoundResId(it) }
                                    ?: return@launchWhenStarted
                                mTrackService.trackEvent("mutual_sound_play",
                                    mutual?.mutualUser?.id
                                ).enqueue(TrackingRequestCallback)
                                AppSoundPlayer(ctx, soundSoundRes).playSound()
                            }

                            magicTextView.show()
                            AnimatorSet().run {
                                val list = mutableListOf<Animator>()
                                // An empty or null text takes the first branch. Any other text
                                // takes the second branch.
                                val isExpireTextEmpty = mutual?.matchExpireText.isNullOrEmpty()

                                // For example, with no expire text in multiple-photo mode only the
                                // photo counter slides in; in single-photo mode the title slides
                                // in instead.
                                if (isExpireTextEmpty) {
                                    if (funnelResponse.mutualScreenMultiplePhotos) {
                                        list.add(animateViewInBottomContent(photoCounterText))
                                    } else {
                                        list.add(animateViewInBottomContent(title))
                                    }
                                } else {
                                    if (funnelResponse.mutualScreenMultiplePhotos) {
                                        (photoCounterText.layoutParams as LinearLayout.LayoutParams).apply {
                                            gravity = Gravity.START
                                            marginStart = context?.dpToPx(20f) ?: 0
                                            bottomMargin = context?.dpToPx(2f) ?: 0
                                            photoCounterText.layoutParams = this
                                        }
                                        list.add(animateViewInBottomContent(photoCounterText))
                                    }
                                    // The helper never gets the expire text, even when it is
                                    // non-empty.
                                    if (!isHelperMutual) {
                                        list.add(animateViewInBottomContent(vgExpireMatchContainer))
                                    }
                                }

                                if (isHelperMutual) {
                                    list.add(animateViewInBottomContent(helperTooltip))
                                }
                                // The icebreaker row and input block are animated in every case.
                                list.add(animateViewInBottomContent(iceBreakerRecycler))
                                list.add(animateViewInBottomContent(inputTextBlock))
                                // All animators share the same 350 ms duration and start together,
                                // so they also end together.
                                playTogether(list)
                                doOnEnd {
                                    // The hint animation reports whether the hint is hidden, and
                                    // the send button is hidden or shown to match.
                                    mutualScreenHintAnimator.startAnimateInputHint(input) { isHidden ->
                                        if (isHidden) {
                                            btnSendText.gone()
                                        } else {
                                            btnSendText.visible()
                                        }
                                    }
                                }
                                start()
                            }
                        }
                    }
                    // Returning false lets Glide set the drawable on its target as usual.
                    return false
                }
            }
            mutualViewPager.run {
                val mutualPhotoAdapter = FullScreenMutualPhotoAdapter(loader, listener)
                orientation = ViewPager2.ORIENTATION_HORIZONTAL
                adapter = mutualPhotoAdapter
                // Each page loads through the shared loader and listener, so any page can trigger
                // the reveal or the close.
                mutualPhotoAdapter.submitList(photos)
                val size = photos.size
                // In this path the title is hidden, even when the expire-text branch above did not
                // hide it.
                title.gone()
                // A single photo shows "1"; three photos start at "1/3".
                if (size == 1) {
                    photoCounterText.text = "1"
                } else {
                    photoCounterText.text = "1/$size"
                }
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // A single photo gets no counter updates or swipe tracking.
                        if (size > 1) {
                            val page = position + 1
                            photoCounterText.text = "$page/$size"
                            // For example, moving from page 1 to position 1 gives page 2 and
                            // tracks a right swipe; going back to page 1 tracks a left swipe.
                            // Selecting the page already stored also counts as left.
                            if (page > currentPhotosPage) {
                                mutualTrackService.trackService.trackEvent("MatchScreenGallery_swipeRight"
                                ).enqueue(TrackingRequestCallback)
                            } else {
                                mutualTrackService.trackService.trackEvent("MatchScreenGallery_swipeLeft"
                                ).enqueue(TrackingRequestCallback)
                            }
                            currentPhotosPage = page
                        }
                    }
                }
                    .also { this.registerOnPageChangeCallback(it) }
            }
        } else {
            // Without a context no pager is set up, so the dialog closes.
            closeFragment()
        }
    }
}

/**
 * The helper's tooltip on the mutual screen. It reads typography and theme through composition
 * locals, so fonts and gradient follow the theme current where it is shown. The outer padding
 * spaces the tooltip from its surroundings, and the inner padding spaces the text inside it.
 */
@Composable
private fun HelperTooltip() {
    Tooltip(
        modifier = Modifier.padding(
            horizontal = CommonGeometry.Spacing.xl3,
            vertical = CommonGeometry.Spacing.m
        ),
        text = stringResource(R.string.kitty_helper_mutual_screen_tooltip),
        tooltipSize = TooltipSize(
            titleTypography = LocalAppTypography.current.b3Bold,
            captionTypography = LocalAppTypography.current.b3Regular,
            contentPadding = PaddingValues(
                start = CommonGeometry.Spacing.xl,
                top = CommonGeometry.Spacing.m,
                end = CommonGeometry.Spacing.xl,
                bottom = CommonGeometry.Spacing.m
            ),
            titleCaptionSpacing = CommonGeometry.Spacing.xs4,
            borderRadius = CommonGeometry.BorderRadius.l,
            elevation = 0.dp,
        ),
        tooltipTheme = LocalGlobalTheme.current.tooltipTheme.overlayPrimary,
        tooltipAlignment = Alignment.BottomStart
    )
}
