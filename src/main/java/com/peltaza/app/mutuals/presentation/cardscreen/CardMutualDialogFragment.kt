/*
 * Shows a mutual-like card for the user passed in the "mutual" argument. Glide loads the avatar,
 * and only when the image is ready does the postponed enter transition start, the content fade in,
 * the title slide in and the input hint animation begin. Icebreakers from the view model fill a
 * horizontal list, and tapping one or the send button forwards the user id to the view model.
 * Leaving the screen removes this fragment with state loss allowed, either directly through
 * closeScreenSafety or after the fade-out on back press. The track service is created in onCreate
 * and used until onDestroyView, which records the close.
 */
package com.peltaza.app.mutuals.presentation.cardscreen

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.velnetia.cornersimageview.CornersImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.peltaza.app.BuildConfig
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.activity.BaseActivity
import com.peltaza.app.common.audio.AppSoundPlayer
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.keyboard.BaseKeyboardAnimator
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.icebreaker.data.IcebreakerAnalytics
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.MutualUser
import com.peltaza.app.mutuals.presentation.FullScreenMutualUiEvents
import com.peltaza.app.mutuals.presentation.MutualScreenHintAnimator
import com.peltaza.app.mutuals.presentation.MutualScreenTrackService
import com.peltaza.app.mutuals.presentation.MutualScreenViewModel
import com.peltaza.app.mutuals.presentation.adapter.FullScreenIceBreakersRecyclerAdapter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.inapp.InApp
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.toast
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.getSystemInterpolator
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.onMeasured
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.peltaza.app.ui.widget.MagicTextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Objects
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Also acts as the icebreaker adapter's event listener, so item taps in the horizontal list arrive
 * at onIceListClick.
 */
class CardMutualDialogFragment : Fragment(R.layout.fragment_card_mututal_screen),
    FullScreenIceBreakersRecyclerAdapter.FullScreenIceBreakersEventListener {
    /**
     * Built at construction with this fragment as listener, before any view exists; it is attached
     * to the recycler in onViewCreated.
     */
    private val iceBreakerAdapter =
        FullScreenIceBreakersRecyclerAdapter(FunnelResponse.MutualScreen.CARD, this)
    /**
     * Assigned in onCreate, which runs before onViewCreated and onDestroyView, the two places that
     * read it.
     */
    private lateinit var mutualTrackService: MutualScreenTrackService

    private val notificationCenter: InAppNotificationCenter by inject()

    private val trackService: TrackService by inject()

    private val viewModel: MutualScreenViewModel by viewModel()

    private val icebreakerAnalytics: IcebreakerAnalytics by inject()

    /**
     * The type is nullable, but requireNonNull throws NullPointerException with this message when
     * the "mutual" argument is absent. The first read then fails instead of yielding null. Because
     * of lazy, that failure happens at first use, such as in onViewCreated or onDestroyView, not
     * when the fragment is constructed.
     */
    private val mutualDTO: MutualDTO? by lazy {
        Objects.requireNonNull(
            arguments?.getParcelable<MutualDTO>("mutual"),
            "Can't init mutual screen without mutualDTO")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mutualTrackService = MutualScreenTrackService(trackService)
    }

    /**
     * Stops the keyboard animation started in onViewCreated, and records the close before the view
     * is torn down.
     */
    override fun onDestroyView() {
        (activity as? BaseActivity)?.run {
            stopKeyboardAnimation(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        mutualTrackService.trackCloseMutual(mutualDTO?.mutualUser?.id)
        super.onDestroyView()
    }

    /**
     * A missing user id falls back to -1L for both the analytics event and the send call.
     * onMatchAction is also called by the close and send buttons.
     */
    override fun onIceListClick(iceBreaker: IceBreaker, position: Int) {
        val userId = mutualDTO?.mutualUser?.id ?: -1L
        icebreakerAnalytics.trackClickIcebreakerSend(
            userId,
            iceBreaker.id,
            position,
            "mutualCardScreen"
        )
        viewModel.sendIceBreaker(userId, iceBreaker.id.toString())
        viewModel.onMatchAction()
    }

    /**
     * The lambdas in this initializer read lateinit views, which is only valid because they run
     * after onViewCreated has bound them and onResourceReady has started the fade. The fade runs
     * for 150 ms, and its end starts a Slide from the bottom on mutualRoot.
     */
    private val contentShowTransition = Fade(Fade.IN).apply {
        setDuration(150L)
        doOnEnd {
            Slide(Gravity.BOTTOM).apply {
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {
                        // The listener removes itself on first start, so matchView.show() runs
                        // once for this Slide.
                        matchView.show()
                        transition.removeListener(this)
                    }

                    override fun onTransitionEnd(transition: Transition) {

                    }

                    override fun onTransitionCancel(transition: Transition) {

                    }

                    override fun onTransitionPause(transition: Transition) {

                    }

                    override fun onTransitionResume(transition: Transition) {

                    }
                })
                doOnEnd {
                    // Once the slide finishes, the hint animation starts on the input, and its
                    // callback toggles the send button's visibility.
                    mutualScreenHintAnimator.startAnimateInputHint(mutualInput) { hasText ->
                        if (hasText) {
                            mutualSendButton.gone()
                        } else {
                            mutualSendButton.visible()
                        }
                    }
                }
                // beginDelayedTransition records the current state first, so the visibility change
                // on the next line is animated by this Slide rather than applied instantly.
                TransitionManager.beginDelayedTransition(mutualRoot, this)
            }
            bottomMutualContent.visible()
        }
    }

    /**
     * Used by the back callback: when the fade-out ends, the fragment is removed from the
     * activity's fragment manager.
     */
    private val exitTransition = Fade(Fade.OUT).apply {
        doOnEnd {
            activity?.supportFragmentManager?.beginTransaction()
                ?.remove(this@CardMutualDialogFragment)
                ?.commitAllowingStateLoss()
        }
    }
    private lateinit var mutualScreenHintAnimator: MutualScreenHintAnimator

    private lateinit var mutualRoot: ViewGroup
    private lateinit var mutualClose: ImageView
    private lateinit var matchView: MagicTextView
    private lateinit var mutualText: TextView
    private lateinit var mutualPhoto: CornersImageView
    private lateinit var bottomMutualContent: ViewGroup
    private lateinit var mutualOnline: View
    private lateinit var iceBreakerRecycler: RecyclerView
    private lateinit var mutualName: TextView
    private lateinit var mutualInput: FocusChangableEditText
    private lateinit var mutualSendButton: ImageButton


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity,"CardMutualDialogFragment")
        mutualScreenHintAnimator = MutualScreenHintAnimator(view.context)
        mutualRoot = view.findViewById(R.id.mutual_root)
        mutualClose = view.findViewById(R.id.mutual_close)
        mutualClose.onSingleClick {
            viewModel.onMatchAction()
            closeScreenSafety()
        }
        matchView = view.findViewById(R.id.its_a_mutual_view)
        matchView.titleText = getString(R.string.hey_i_like_you)
        mutualText = view.findViewById(R.id.mutual_text)
        mutualPhoto = view.findViewById(R.id.mutual_photo)

        bottomMutualContent = view.findViewById(R.id.bottom_mutual_content)
        iceBreakerRecycler = view.findViewById(R.id.recycler_mutual_ice_breakers)
        mutualInput = view.findViewById(R.id.mutual_input)
        mutualOnline = view.findViewById(R.id.mutual_online)
        mutualSendButton = view.findViewById(R.id.mutual_input_send)
        // onMatchAction is called on every tap, even when the message is empty. The isAdded check
        // skips sending after the fragment is detached, and an empty text sends nothing.
        mutualSendButton.onSingleClick {
            viewModel.onMatchAction()
            if (isAdded) {
                val mutualMessage: String = mutualInput.text.toString()
                if (mutualMessage.isNotEmpty()) {
                    val userId: Long = mutualDTO?.mutualUser?.id ?: -1L
                    viewModel.sendMessage(userId, mutualMessage, "pageview_mutualCardScreen")
                }
            }
        }

        mutualName = view.findViewById(R.id.mutual_name)
        val mutualContentScroll: ScrollView = view.findViewById(R.id.mutual_content_scroll)
        val mutualContentInScroll = view.findViewById<ViewGroup>(R.id.mutual_content_in_scroll)
        // Tapping the scrolled content outside other controls drops focus from the input.
        mutualContentInScroll.onSingleClick {
            if (mutualInput.hasFocus()) {
                mutualInput.clearFocus()
            }
        }

        val mutualPhotoContainer: ViewGroup = view.findViewById(R.id.mutual_photo_container)
        // Posting delays the size math until after layout. getDimension returns pixels, and toInt
        // truncates them. Example: with content_root 300, radius 100 and app bar height 56,
        // flatAppBarPadding is (300 - 156) / 2 = 72, contentCompact is 72 + 56 = 128, and 172f is
        // passed to onMeasured.
        mutualPhoto.post {
            val flatAppBarHeightCompact = resources
                .getDimension(com.peltaza.app.R.dimen.flat_app_bar_height_compact).toInt()
            val contentRootDefault = resources.getDimension(com.peltaza.app.R.dimen.content_root).toInt()

            val photoRadiusCompact =
                resources.getDimension(com.peltaza.app.R.dimen.mutual_photo_radius2).toInt()
            val flatAppBarPadding =
                (contentRootDefault - (photoRadiusCompact + flatAppBarHeightCompact)) / 2
            val contentCompact = flatAppBarPadding + flatAppBarHeightCompact
            mutualPhoto.onMeasured(mutualPhotoContainer, (contentRootDefault - contentCompact).toFloat()
            ) {
                // scaleXBy and scaleYBy add 0.55 to the current scale, so a scale of 1 ends at
                // 1.55. The ViewPropertyAnimator starts on its own without a start() call, after a
                // 50 ms delay and over the system long animation time.
                mutualPhoto.animate()
                    .scaleXBy(0.55f)
                    .scaleYBy(0.55f)
                    .translationY(flatAppBarPadding.toFloat())
                    .setDuration(resources.getInteger(android.R.integer.config_longAnimTime).toLong())
                    .setInterpolator(getSystemInterpolator())
                    .setStartDelay(50)
            }
        }

        (activity as? BaseActivity)?.startKeyboardAnimation(object :
            BaseKeyboardAnimator.KeyboardAnimatorListener {
            override fun onKeyboardStartAnimation() {

            }

            override fun onKeyboardEndAnimation() {

            }

        }, 200)
        // Recorded each time the view is created, before the argument is checked.
        mutualTrackService.trackLikeFinish()
        if (context != null) {
            // The enter transition waits for the avatar. Only onResourceReady resumes it, while a
            // load failure or a missing user closes the screen instead.
            postponeEnterTransition()
            val user: MutualUser? = mutualDTO?.mutualUser
            if (user != null) {
                mutualText.text =
                    getString(R.string.mutual_card_title_text, user.name)
                mutualName.text = user.name
                // A null isOnline counts as offline. The online view is never hidden here, so its
                // default visibility comes from the layout.
                if (user.isOnline == true) {
                    mutualOnline.visible()
                }
                // When the input was focused, focus is cleared first and the profile is stacked
                // 300 ms later on the Main dispatcher. That coroutine is tied to lifecycleScope,
                // so it is cancelled if the fragment is destroyed before it fires.
                mutualPhoto.onSingleClick {
                    val needFocus = mutualInput.hasFocus()
                    if (needFocus) {
                        mutualInput.clearFocus()
                    }
                    val profileFragment = ProfileFragment.newInstance(
                        OpenProfileData(
                            user.id,
                            "pageview_mutualCardScreen"
                        ),
                        null
                    )
                    if (needFocus) {
                        lifecycleScope.launch(Main) {
                            delay(300)
                            (activity as? Router)?.stackFragment(profileFragment)
                        }
                    } else {
                        (activity as? Router)?.stackFragment(profileFragment)
                    }
                }

                val options = RequestOptions.priorityOf(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.bg_placeholder_rectangle)

                Glide.with(this)
                    .load(user.avatar.urlO)
                    .apply(options)
                    .addListener(object : RequestListener<Drawable?> {

                        // Logs the error and closes the screen. Returning false lets Glide
                        // continue its normal failure handling on the target.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            AnalyticsLogger.logException(e)
                            closeScreenSafety()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Resumes the postponed enter transition. The content fade is posted
                            // so it begins on a later frame of the root view.
                            startPostponedEnterTransition()
                            getView()?.let { rootView ->
                                rootView.post {
                                    TransitionManager.beginDelayedTransition(rootView as ViewGroup, contentShowTransition)
                                }
                            }
                            // Waits until the fragment is at least started. It silently skips the
                            // sound when the context, the sound name or its resource id is
                            // missing, and it sends the tracking event only just before playing.
                            lifecycleScope.launchWhenStarted {
                                val context = context ?: return@launchWhenStarted
                                val soundName =
                                    mutualDTO?.sound ?: return@launchWhenStarted
                                val soundId = InApp.getSoundResId(soundName)
                                    ?: return@launchWhenStarted

                                trackService.trackEvent("mutual_sound_play",mutualDTO?.mutualUser?.id)
                                    .enqueue(TrackingRequestCallback)
                                val appSoundPlayer = AppSoundPlayer(context, soundId)
                                appSoundPlayer.playSound()
                            }
                            // Returning false lets Glide set the drawable into mutualPhoto as
                            // usual.
                            return false
                        }
                    }).into(mutualPhoto)
            } else {
                closeScreenSafety()
            }


            // Observed with viewLifecycleOwner so the observers stop when the view is destroyed
            // while the fragment remains.
            viewModel.iceBreakersLiveData.observe(
                viewLifecycleOwner,
                Observer<List<IceBreaker?>?> { iceBreakerAdapter.submitList(it) })
            // Any event other than OnSuccessSendMessage shows the error toast, and both toasts
            // appear only in debug builds.
            viewModel.uiState.observe(
                viewLifecycleOwner,
                Observer<FullScreenMutualUiEvents> { mutualScreenUIState ->
                    if (mutualScreenUIState is FullScreenMutualUiEvents.OnSuccessSendMessage) {
                        if (BuildConfig.DEBUG) {
                            requireView().toast(getString(R.string.success))
                        }
                    } else {
                        if (BuildConfig.DEBUG) {
                            requireView().toast(getString(R.string.error))
                        }
                    }
                })

            iceBreakerRecycler.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            iceBreakerRecycler.adapter = iceBreakerAdapter
            // Called after the adapter is attached, so the list delivered to iceBreakersLiveData
            // fills the recycler.
            viewModel.loadIceList()
            val userId = mutualDTO?.mutualUser?.id ?: -1L
            mutualTrackService.trackPageView(userId, "pageview_mutualCardScreen")
        } else {
            closeScreenSafety()
        }
        // Bound to the view lifecycle, so it is removed with the view. If this fragment is the
        // last one in the manager, the root fades out and exitTransition removes the fragment when
        // the fade ends.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            val currentFragment = activity?.supportFragmentManager?.fragments?.lastOrNull()
            if (currentFragment is CardMutualDialogFragment) {
                TransitionManager.beginDelayedTransition(mutualRoot, exitTransition)
                mutualRoot.invisible()
            } else {
                // The callback is disabled only for the duration of clearStackFragment and
                // re-enabled right after it.
                this.isEnabled = false
                (activity as? Router)?.clearStackFragment()
                this.isEnabled = true
            }
        }
    }

    /**
     * Removes this fragment with commitAllowingStateLoss so it works after state is saved. Any
     * throwable from the transaction is logged instead of propagated, and nothing happens when the
     * activity is null.
     */
    private fun closeScreenSafety() {
        runCatching {
            activity?.supportFragmentManager?.beginTransaction()
                ?.remove(this)
                ?.commitAllowingStateLoss()
        }
            .exceptionOrNull()
            ?.let { AnalyticsLogger.logException(it) }
    }
}
