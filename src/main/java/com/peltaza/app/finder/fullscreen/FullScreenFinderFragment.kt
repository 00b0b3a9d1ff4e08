/*
 * Hosts the full-screen finder: it inflates the layout, embeds one FinderScrollableCardsFragment
 * as the visible card list, and wires the rewind, filters and volume buttons. onViewCreated must
 * run before anything touches the lateinit views or visibleSwipeFragment, because it assigns them
 * and then subscribes to the view model's UI-state, navigation, ad-state and card streams for the
 * view's lifetime. UI states drive the rewind button's state, its bounce animation and a tooltip.
 * The tooltip's fade-in is handled by FullScreenTooltipAnimatorListener, which reads this
 * fragment's public tooltip views, handler and tooltipHider. Video pause and resume go through
 * casts of visibleSwipeFragment to the scrollable cards type.
 */
package com.peltaza.app.finder.fullscreen

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.badoo.mobile.util.WeakHandler
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.finder.BaseFinderFragment
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.tryToRewind
import com.peltaza.app.ads.AdState
import android.widget.Toast
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue
import com.peltaza.app.liveconnect.data.LiveConnectPrefs
import com.peltaza.app.presentation.ui.views.widgets.FinderFiltersButtonView
import com.peltaza.app.presentation.ui.views.widgets.RollBackButton
import com.peltaza.app.profileanswers.ProfileAnswerTrackService
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

import timber.log.Timber

class FullScreenFinderFragment : BaseFinderFragment() {

    /**
     * Created lazily once per fragment instance, and onViewCreated checks isAdded on this same
     * instance to decide between showing it and adding it.
     */
    val allCardsFragment by lazy { FinderScrollableCardsFragment() }
    /**
     * Assigned in onViewCreated and again when the child transaction commits. The video and volume
     * methods cast it to FinderScrollableCardsFragment, so assigning any other
     * FinderContentFragment would make those casts throw ClassCastException.
     */
    lateinit var visibleSwipeFragment: FinderContentFragment
    lateinit var btnRollback: RollBackButton
    lateinit var tooltipArrow: ImageView
    lateinit var tooltipOops: View
    lateinit var rollBackAnimationView: ImageView
    lateinit var btnFilters: View

    private val profileAnswerTrackService by lazy { ProfileAnswerTrackService(viewModel.trackService) }
    /**
     * Built on the first start(), so rollBackAnimationView is only read after onViewCreated has
     * assigned it. Scale grows from 0 to 1.5 while alpha rises to 0.6 and falls back to 0, all on
     * one ease-in-out curve.
     */
    private val rollBackAnimationSet by lazy {
        AnimatorSet().apply {
            val interpolator = PathInterpolator(0.42f, 0f, 0.58f, 1f)
            // Starts collapsed so the view is invisible before the first run.
            rollBackAnimationView.scaleX = 0f
            rollBackAnimationView.scaleY = 0f
            val scaleanimX = ObjectAnimator.ofFloat(rollBackAnimationView, View.SCALE_X, 0f, 1.5f).apply { setInterpolator(interpolator) }
            val scaleanimY = ObjectAnimator.ofFloat(rollBackAnimationView, View.SCALE_Y, 0f, 1.5f).apply { setInterpolator(interpolator) }
            val alphaanim = ObjectAnimator.ofFloat(rollBackAnimationView, View.ALPHA, 0f, 0.6f, 0f).apply { setInterpolator(interpolator) }
            // Set on the AnimatorSet, this 800 ms duration replaces the duration of every child
            // animator.
            duration = 800L
            addListener(object : AbstractImplAnimatorListener() {
                // Resets scale and alpha so the view stays hidden between runs and each restart
                // begins from zero.
                override fun onAnimationEnd(animator: Animator?) {
                    rollBackAnimationView.scaleX = 0f
                    rollBackAnimationView.scaleY = 0f
                    rollBackAnimationView.alpha = 0f
                }
            })
            playTogether(scaleanimX, scaleanimY, alphaanim)
        }
    }

    /**
     * Posted with a 3000 ms delay by FullScreenTooltipAnimatorListener, and hides both tooltip
     * parts together.
     */
    val tooltipHider = Runnable {
        tooltipArrow.gone()
        tooltipOops.gone()
    }

    /**
     * Main-looper handler shared with the tooltip listener so that it can schedule and cancel the
     * delayed hide.
     */
    val handler = WeakHandler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fullscreen_finder, container, false)
    }

    /**
     * Closes the keyboard, sends the like to tracking with the owner id, then posts an AnswerLiked
     * state. Because postValue hands the value to the main thread asynchronously, observers see it
     * after this method returns.
     */
    override fun onAnswerLikeBtn(cardId: Long, answer: ProfileAnswerItemEntity, msg: String?) {
        // When the fragment has no context, the keyboard step is skipped and the like still goes
        // through.
        context?.let { context -> context.closeKeyBoard(view) }
        profileAnswerTrackService.trackAnswerLikeAction(
            cardId,
            msg,
            answer,
            viewModel.getOwnerId()
        )
        viewModel.uiCardsStates.postValue(
            FinderViewModel.FinderCardsUIState.AnswerLiked(
                FinderViewModel.FinderLikeConfig.FinderAnswerLike(
                    answer.id,
                    msg
                )
            )
        )
    }

    override fun pauseCurrentVideo() {
        (visibleSwipeFragment as FinderScrollableCardsFragment).pauseCurrentVideo()
    }

    override fun resumeCurrentVideo() {
        (visibleSwipeFragment as FinderScrollableCardsFragment).resumeCurrentVideo()
    }

    override fun onPause() {
        super.onPause()
        if (lifecycle.currentState >= Lifecycle.State.STARTED) {
            pauseCurrentVideo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a page view on every resume that reaches this check, and restarts video only when
        // the cards container is really on screen (isShown needs this view and all its ancestors
        // to be visible).
        if (lifecycle.currentState >= Lifecycle.State.STARTED) {
            val analityc = viewModel.analityc
            analityc.trackService.trackEvent(analityc.pageView).enqueue(TrackingRequestCallback)
            view?.findViewById<FragmentContainerView>(R.id.finderSwipeCardsContainer)?.let { cardsContainer ->
                if (cardsContainer.isShown) {
                    resumeCurrentVideo()
                }
            }
        }
    }
    override fun onShowContent() {
        btnRollback.changeUiVisibility(true)
        // Read at every content show, so a changed preference applies the next time content
        // appears; a missing key counts as disabled.
        val isLiveConnectEnabled = LiveConnectPrefs.sharedPreferences.getBoolean(".enabled", false)
        logoBinder.liveConnectBtn.isVisible = isLiveConnectEnabled
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Points at the cards fragment before the transaction, so the hide and pause calls below
        // already have a target.
        visibleSwipeFragment = allCardsFragment
        btnRollback = view.findViewById(R.id.btnRollback)
        btnFilters = view.findViewById(R.id.btnFilters)
        tooltipArrow = view.findViewById(R.id.tooltipArrow)
        tooltipOops = view.findViewById(R.id.tooltipOpps)
        rollBackAnimationView = view.findViewById(R.id.rollBackAnim)
        view.findViewById<TextView>(R.id.txtTooltip).apply {
            text = "${getString(R.string.fullscreen_finder_tooltip_text)} \uD83D\uDE40"
        }
        // A tap only asks the view model to rewind; the button then changes through the UI states
        // it receives.
        btnRollback.onSingleClick {
            viewModel.tryToRewind()
        }
        volumeIcon = view.findViewById(R.id.finderBtnVolume)
        volumeIcon.alpha = 0f
        val preferencesHelper = viewModel.preferencesHelper
        updateVolumeIcon(preferencesHelper.getFinderVolumeOn())
        // Each tap flips and stores the flag, then refreshes the icon from the new value; for
        // example, a stored true becomes false and updateVolumeIcon receives false.
        volumeIcon.setOnClickListener {
            val isVolumeOn = !preferencesHelper.getFinderVolumeOn()
            preferencesHelper.setFinderVolumeOn(isVolumeOn)
            updateVolumeIcon(isVolumeOn)
        }

        // When no view with this id is found, only an error is logged and the filters button stays
        // unwired.
        view.findViewById<FinderFiltersButtonView>(R.id.btnFilters)?.let { v ->
            viewModel.filtersStateLiveData.observe(viewLifecycleOwner, Observer(v::update))
            v.filterBtn.onSingleClick { openFilters() }
        } ?: Timber.e("BTN Filters Not Found For $this Screen")
        AnalyticsLogger.setCurrentScreen(activity, "FinderBasic")
        onVideoState(false)
        btnRollback.changeUiVisibility(true)
        btnRollback.ignoreUpdate = false
        this.view?.findViewById<View>(R.id.btnFilters)?.visible()
        val fullscreenFinderContentFragment =
            allCardsFragment
        // If the cards fragment is already added, the current fragment is hidden and the cards
        // fragment shown; otherwise it is added to the container. Since visibleSwipeFragment was
        // set to that same instance above, both branches leave that one fragment shown.
        val beginTransaction = childFragmentManager.beginTransaction()
        if (fullscreenFinderContentFragment.isAdded) {
            beginTransaction.hide(visibleSwipeFragment)
            beginTransaction.show(fullscreenFinderContentFragment)
        } else {
            beginTransaction.add(R.id.finderSwipeCardsContainer, fullscreenFinderContentFragment)
        }
        (visibleSwipeFragment as FinderScrollableCardsFragment).pauseCurrentVideo()
        fullscreenFinderContentFragment.resumeCurrentVideo()

        // runOnCommit reassigns visibleSwipeFragment after the transaction is applied.
        // commitAllowingStateLoss lets the commit go through even after state has been saved, and
        // that change can be lost if the activity is restored.
        beginTransaction.runOnCommit {
            visibleSwipeFragment =
                fullscreenFinderContentFragment
        }.commitAllowingStateLoss()

        // Tied to viewLifecycleOwner, these observers detach when the view is destroyed and are
        // added again when onViewCreated runs again.
        viewModel.uiStates.observe(viewLifecycleOwner, Observer(::processFinderUIStates))
        viewModel.navigationLiveEvent.observe(viewLifecycleOwner, Observer(::processFinderNavigationEvent))
        viewModel.adState.observe(viewLifecycleOwner, Observer(::processAdState))
        viewModel.finderCardsRepository.cardsLiveData.observe(viewLifecycleOwner, allCardsFragment::updateCards)
    }


    /**
     * Example: s = "age", old 18, new 21 tracks click_sympathyError_age_apply with a map of
     * age_cur to 18 and age_new to 21, serialized by toJson. A null s is still tracked, with
     * "null" in the names, but only a non-null s updates the filter.
     */
    override fun updateSingleFinderFilter(s: String?, newValue: Any, oldValue: Any) {
        val params = mapOf("${s}_cur" to oldValue, "${s}_new" to newValue)
        viewModel.trackService.trackEvent("click_sympathyError_${s}_apply", params.toJson())
            .enqueue(TrackingRequestCallback)
        s?.let { filtersViewModel.updateSingleFilter(it, newValue) }
    }

    override fun onMoodInfo(mood: String?, description: String?) {
        visibleSwipeFragment.showMoodInfo(
            mood,
            description
        )
    }

    override fun showMoodTutorial(): Boolean {
        // Defaults to true when the key has never been written, so the tutorial counts as due
        // until something stores false.
        return viewModel.preferencesHelper.sharedPreferences.getBoolean("tutorial_moods", true)
    }

    override fun onPhotoSelected(position: Int, userCardPhotoIndex: Int) {
        visibleSwipeFragment.run {
            userCardPhotoGalleryClick(position, userCardPhotoIndex)
        }
    }

    /**
     * The rewind button follows the stack: shown while a swiped card can come back, highlighted
     * (with the tooltip or the bounce) when the last swipe is worth taking back.
     */
    private fun processFinderUIStates(state: FinderViewModel.FinderUIState?) {
        // UnLockFlashBack passes state 0 when needShowRollback is set and 51 otherwise;
        // ShowRollbackHint passes 17 and adds the bounce and tooltip if asked.
        // RollBackButton.changeState interprets these codes. A null state or any other state does
        // nothing.
        when (state) {
            is FinderViewModel.FinderUIState.UnLockFlashBack -> rollbackViewChange(if (state.needShowRollback) 0 else 51)
            is FinderViewModel.FinderUIState.RollBackVisibility -> btnRollback.changeUiVisibility(state.visible)
            is FinderViewModel.FinderUIState.ShowRollbackHint -> {
                rollbackViewChange(17)
                // The lazy animator set is built on the first hint and restarted on later ones.
                if (state.withBounceAnimation) rollBackAnimationSet.start()
                if (state.withTooltip) {
                    tooltipOops.visible()
                    // Fades in to full opacity; the listener logs the show, reveals the arrow and
                    // schedules the hide.
                    tooltipOops.animate().alpha(1f).setListener(FullScreenTooltipAnimatorListener(this)).start()
                }
            }
            is FinderViewModel.FinderUIState.ShowInfoToast ->
                context?.let { Toast.makeText(it, state.stringRes, Toast.LENGTH_SHORT).show() }
            else -> Unit
        }
    }

    /**
     * Screens the finder opens: promos and the store (through the promo factory), a thread, a
     * server bottom sheet, the filter sheet.
     */
    private fun processFinderNavigationEvent(navigation: FinderViewModel.FinderNavigation?) {
        // Navigation is dropped when the host activity is missing or is not a Router.
        val router = activity as? Router ?: return
        // Used as the thread context when an OpenThread event carries none.
        val pveCtx = viewModel.pageView
        when (navigation) {
            is FinderViewModel.FinderNavigation.OpenPromo -> promoFactory.showPromo(
                router,
                navigation.purchaseContext,
                navigation.pageViewContent,
                navigation.promoOffer,
                navigation.onTrialListener
            )
            is FinderViewModel.FinderNavigation.OpenPremiumStore -> promoFactory.showPremiumStore(
                router,
                navigation.pageViewContext,
                navigation.purchaseContext,
                buttonsConfig = null,
                premiumStoreSuccessStateListener = null
            )
            is FinderViewModel.FinderNavigation.OpenThread -> router.openThread(navigation.user, navigation.ctx ?: pveCtx)
            is FinderViewModel.FinderNavigation.ShowBottomSheet ->
                navigation.bottomSheet?.let { ScreenQueue.addToQueue(Screen.DynamicBottomSheet(it)) }
            is FinderViewModel.FinderNavigation.OpenFilters -> if (!childFragmentManager.isDestroyed) FinderFiltersFragment().show(childFragmentManager, "FinderFiltersFragment")
            else -> Unit
        }
    }

    /**
     * The ad kit is a stand-in that serves no ad, so no ad state shows anything here.
     */
    private fun processAdState(state: AdState?) = Unit

    /**
     * Passes the int state unchanged to the button.
     */
    fun rollbackViewChange(state: Int) {
        btnRollback.changeState(state)
    }

    /**
     * Changes only the top card's view; nothing happens when there is no top card view.
     */
    fun setVolume(volume: Float) {
        (visibleSwipeFragment as FinderScrollableCardsFragment).getTopUserCardView()?.setVolume(
            volume
        )
    }
}
