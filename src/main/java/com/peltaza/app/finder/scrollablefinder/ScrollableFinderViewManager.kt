/*
 * Drives a two-slot card stack inside a container. updateViews binds the current and following
 * cards of cardsSource into children 0 and 1, then brings child 0 to the front, so the shown card
 * sits at index 1 and the one beneath it at index 0. Likes, skips and rewinds run as AnimatorSets
 * wrapped in suspend functions that resume when the animation ends; each moves currentPosition by
 * one and calls updateViews again. canNavigate and canRollback gate these moves against each
 * other, and animationState marks a running drag or animation. New lists go through eventUpdate
 * and are applied by the collector started in init only once animationState is false, reconciling
 * the shown card with the new list.
 */
package com.peltaza.app.finder.scrollablefinder

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.isUserType
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.scrollablefinder.card.ScrollableCardAppearState
import com.peltaza.app.finder.scrollablefinder.card.ScrollableCardTransitionCallback
import com.peltaza.app.finder.scrollablefinder.card.ScrollableCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.finder.scrollablefinder.layout.animateTranslationY
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import timber.log.Timber

/**
 * Registers itself as the ScrollableCardTransitionCallback of every card view it adds to the
 * container, so the overrides below are how those views reach back into the stack.
 */
class ScrollableFinderViewManager(
    internal val containerView: ViewGroup,
    private val adapter: ScrollableFinderAdapter,
    scope: CoroutineScope
) : ScrollableCardTransitionCallback {

    /**
     * An uncaught failure in any coroutine launched on this scope is passed to AnalyticsLogger by
     * this handler.
     */
    private val scope = scope + object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AnalyticsLogger.logException(exception)
        }
    }
    /**
     * The full list the stack walks through; in this class it is only replaced as a whole, by the
     * eventUpdate collector.
     */
    internal var cardsSource: List<Card> = emptyList()
    /**
     * Index into cardsSource of the card shown on top. Like and skip raise it by one after
     * updateViews has run, and rewind lowers it by one; the eventUpdate collector moves it to the
     * top card's index in a new list, or to 0.
     */
    private var currentPosition = AtomicInteger(0)

    /**
     * With 1, updateViews iterates 0..1 and fills two card views: the shown card and the one
     * beneath it.
     */
    private val visibleCount = 1

    /**
     * Each of like, skip, gesture skip and rewind turns this off first; updateViews sets it again.
     */
    private var canNavigate = AtomicBoolean(true)

    /**
     * Latest list from updateCards. As a StateFlow it drops a list equal to the current one, so
     * such a list never reaches the collector.
     */
    private val eventUpdate = MutableStateFlow<List<Card>>(emptyList())
    /**
     * True while a card is being dragged or a stack animation runs; the eventUpdate collector
     * waits for it to be false.
     */
    private val animationState = MutableStateFlow(false)

    /**
     * Allows performRollbackSync to run. Cleared when a like or skip starts and set again when it
     * ends, so a rewind cannot start mid-animation.
     */
    private var canRollback = false

    /**
     * Binds cardsSource[startPosition] into child 0 and cardsSource[startPosition + 1] into child
     * 1, reusing child views whose type matches, then brings child 0 to the front. Example:
     * startPosition 4 in a list of 6 binds card 4 at index 0 and card 5 at index 1; after
     * bringToFront card 4's view is child 1, on top, and card 5's is child 0. A slot with no card
     * is left as it is.
     */
    private fun updateViews(startPosition: Int) {
        Timber.d("updateViews: START called")
        for (cardViewIndex in 0..visibleCount) {
            val currentCardIndex = startPosition + cardViewIndex
            val currentCardSource = cardsSource.getOrNull(currentCardIndex)
            if (currentCardSource != null) {
                // Every existing card overwrites the flag, so it ends true only when the following
                // card exists. If only the start card exists it ends false; with no card at all it
                // keeps its value.
                canNavigate.getAndSet(cardViewIndex > 0)
                Timber.tag("Finder: can navigate")
                Timber.v("From: updateViews, Value :${canNavigate.get()}")
                val typeOfTheCard =
                    if (currentCardSource.type == -2) { // loading cards (-2) use the type 1 view
                        1
                    } else {
                        currentCardSource.type
                    }
                // A card of type 17 is also shown with view type 1.
                val resultedType =
                    if (typeOfTheCard == 17) {
                        1
                    } else {
                        typeOfTheCard
                    }
                // A missing child, or one that is not a ScrollableCardView, gets a fresh view from
                // the adapter; that view is added at this index further down.
                var viewForBind =
                    when (val targetAt = containerView.getChildAt(cardViewIndex)) {
                        is ScrollableCardView -> targetAt
                        null -> null
                        else -> null
                    } ?: adapter.createView(resultedType)

                // A reused child of another view type is removed and replaced, so the card is
                // bound into a view of its own type.
                if (viewForBind.isAttached() && viewForBind.cardType() != resultedType) {
                    try {
                        containerView.removeViewAt(cardViewIndex)
                        Timber.d("updateViews: remove card view (at view index: $cardViewIndex) , card : $currentCardSource, because different type")
                    } catch (t: Throwable) {
                        AnalyticsLogger.logException(t)
                    }

                    Timber.d("updateViews: create new card: $currentCardSource, after remove different")
                    viewForBind = adapter.createView(resultedType)
                }
                // Index 1 is always rebound: after the previous bringToFront it holds the view
                // that was on top, and that view now has to show the following card. The view at
                // index 0 is rebound only when it reports needToBind.
                if (viewForBind.needToBind || cardViewIndex == 1) {
                    Timber.d("updateViews: will update card: $currentCardSource")
                    try {
                        adapter.bindView(viewForBind, currentCardSource)
                    } catch (t: Throwable) {
                        AnalyticsLogger.logException(t)
                    }
                }
                // Views created above are not in the container yet. They are added at their slot
                // and get this manager as their transition callback.
                if (!viewForBind.isAttached()) {
                    containerView.addView(viewForBind, cardViewIndex)
                    viewForBind.setCardTransitionCallback(this)
                }

                viewForBind.cardViewPosition = currentCardIndex
                viewForBind.translationZ = 0f
                if (cardViewIndex == 1) {
                    viewForBind.updateAppearState(ScrollableCardAppearState.PrepareToAppear)
                } else {
                    viewForBind.updateAppearState(ScrollableCardAppearState.Appear)
                }

            }
        }
        // With no following card, whatever view is still at index 1 is reset to PrepareToAppear.
        // Slots without a card are skipped above, so this view may be left over from an earlier
        // call.
        if (!canNavigate.get()) {
            (containerView.getChildAt(1) as? ScrollableCardView)?.apply {
                updateAppearState(ScrollableCardAppearState.PrepareToAppear)
                translationZ = 0f
            }
        }
        (containerView.getChildAt(0) as? ScrollableCardView)?.apply {
            // bringToFront moves child 0 to the end of the child list. With two children it
            // becomes child 1 and draws on top, which is the order getTopScrollableCardView and
            // getNextScrollableCardView expect.
            bringToFront()
            onVisible()
        }

        val visibleCard = cardsSource.getOrNull(startPosition)
        Timber.d("Finder on card visible from position: $startPosition")
        // The adapter is told even when startPosition lies past the list and visibleCard is null.
        adapter.onCardVisible(visibleCard)
        adapter.updateCardActions(visibleCard)
        Timber.d("updateViews: END called")
    }

    override fun canNavigate(): Boolean {
        return canNavigate.get()
    }

    /**
     * Child 0: after updateViews, the view beneath the top card, holding the following card when
     * one exists.
     */
    fun getNextScrollableCardView(): ScrollableCardView? {
        return when (val touchedChild = containerView.getChildAt(0)) {
            is ScrollableCardView -> touchedChild
            else -> null
        }
    }

    /**
     * Returns null when currentPosition is outside cardsSource.
     */
    fun getTopCard(): Card? {
        Timber.d("Finder Position get top card: ${currentPosition.get()}")
        return cardsSource.getOrNull(currentPosition.get())
    }

    /**
     * Child 1: the shown card, put there by bringToFront in updateViews.
     */
    fun getTopScrollableCardView(): ScrollableCardView? {
        return when (val touchedChild = containerView.getChildAt(1)) {
            is ScrollableCardView -> touchedChild
            else -> null
        }
    }

    /**
     * Sends the card beneath back when a drag is given up: it drops to translationZ 0, and
     * animateTranslationY gets the offset containerView.height + 6f, past the container's height.
     * animationState is cleared so a waiting list update may go ahead.
     */
    override fun onAppearNextBack() {
        val nextScrollableCardView = getNextScrollableCardView() ?: return
        nextScrollableCardView.translationZ = 0f
        nextScrollableCardView.animateTranslationY(
            containerView.height + 6f,
            1f,
            100L
        )
        animationState.value = false

    }

    /**
     * Makes the card beneath follow a drag. It is lifted to translationZ 10 and placed at height -
     * progress + 24dp. Example: height 1000 px, progress 400 and 24dp = 48 px at density 2 give
     * translationY 648. animationState stays true so list updates wait.
     */
    override fun onAppearNextByTransitionY(nextCardViewTransitionY: Float) {
        val nextScrollableCardView = getNextScrollableCardView() ?: return
        nextScrollableCardView.translationZ = 10f
        val height = containerView.height
        val progress = nextCardViewTransitionY
        val currentTransitionY =
            height - progress + containerView.context.dpToPx(24f)
        nextScrollableCardView.translationY = currentTransitionY

        animationState.value = true

    }

    /**
     * performLikeSync returns at once if another move holds canNavigate.
     */
    override fun onPerformLike(finderLikeConfig: FinderViewModel.FinderLikeConfig) {
        scope.launch {
            performLikeSync(finderLikeConfig)
        }


    }

    /**
     * Completes a skip made by dragging, with no start delay. The top card shrinks to half size
     * and drops 150 px while the card beneath slides from its current translationY to 0, over 350
     * ms. canNavigate is taken first, so a second call before updateViews runs is ignored.
     */
    override fun onSkipFromGesture() {
        if (!canNavigate.get()) return
        canNavigate.getAndSet(false)
        val touchedChild = getTopScrollableCardView() ?: return
        touchedChild.translationZ = 0f
        val targetNextChild = getNextScrollableCardView() ?: return
        // translationZ 10 against 0 keeps the incoming card drawn above the leaving one during the
        // animation.
        targetNextChild.translationZ = 10f
        val animationDuration: Long =
            350
        val animatorSet = AnimatorSet()


        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                touchedChild,
                View.SCALE_X,
                touchedChild.scaleX,
                0.5f,
            ),
            ObjectAnimator.ofFloat(
                touchedChild,
                View.SCALE_Y,
                touchedChild.scaleY,
                0.5f
            ),
            ObjectAnimator.ofFloat(
                targetNextChild,
                View.TRANSLATION_Y,
                0f,
            ),
            ObjectAnimator.ofFloat(
                touchedChild,
                View.TRANSLATION_Y,
                touchedChild.translationY,
                touchedChild.translationY + 150f
            )

        )
        animatorSet.duration = animationDuration




        animatorSet.addListener(object : AbstractImplAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                adapter.userCardListener.lockFullPhotoView(true)
                animationState.tryEmit(true)
                // Action buttons switch to the incoming card as the animation starts, before
                // currentPosition moves.
                adapter.updateCardActions(cardsSource.getOrNull(currentPosition.get() + 1))
            }

            override fun onAnimationEnd(animation: Animator) {
                (touchedChild as? ScrollableUserCardView)?.apply {
                    pauseVideo()
                }
                // The listener runs before the increment below, so getTopCard still returns the
                // skipped card; for the same reason updateViews is given currentPosition + 1
                // explicitly.
                adapter.userCardListener.onAnimationSkipped(true, getTopCard())
                updateViews(currentPosition.get() + 1)
                animationState.tryEmit(false)
                currentPosition.getAndSet(currentPosition.get() + 1)
                Timber.d("Finder Position on skip gesture: ${currentPosition.get()}")
                Timber.tag("Finder: can navigate")
                Timber.v("From: skip gesture, Value :${canNavigate.get()}")

            }
        })
        animatorSet.interpolator = PathInterpolator(0.52f, 0f, 0.15f, 1.01f)
        animatorSet.start()
    }

    /**
     * Suspends the caller until the like animation ends. It returns at once when canNavigate is
     * already false or either card view is missing. After a 200 ms delay the top card shrinks to
     * half size toward its top edge, because pivotY is animated to 0, while the card beneath
     * slides to translationY 0 over 350 ms. At the end the listener gets the liked card and the
     * stack advances by one.
     */
    suspend fun performLikeSync(config: FinderViewModel.FinderLikeConfig): Unit =
        suspendCoroutine { cont ->
            if (!canNavigate.get()) {
                cont.resume(Unit)
                return@suspendCoroutine
            }
            canNavigate.getAndSet(false)
            // Cleared for the whole animation so a rewind cannot start while the stack is moving.
            canRollback = false
            val touchedChild = getTopScrollableCardView()
            touchedChild?.translationZ = 0f
            val targetNextChild = getNextScrollableCardView()
            targetNextChild?.translationZ = 10f
            val animationDuration: Long =
                350
            // Without both views there is nothing to animate; canRollback is set again and the
            // caller resumes.
            if (touchedChild == null || targetNextChild == null) {
                animationState.tryEmit(false)
                canRollback = true
                Timber.tag("Finder: can navigate")
                Timber.v("From: like, Value :${canNavigate.get()}")
                cont.resume(Unit)
                return@suspendCoroutine
            }
            val animatorSet = AnimatorSet()

            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    touchedChild,
                    View.SCALE_X,
                    touchedChild.scaleX,
                    0.5f,
                ),
                ObjectAnimator.ofFloat(
                    touchedChild,
                    View.SCALE_Y,
                    touchedChild.scaleY,
                    0.5f
                ),
                ObjectAnimator.ofFloat(
                    touchedChild,
                    "pivotY",
                    0f

                ),

                ObjectAnimator.ofFloat(
                    targetNextChild,
                    View.TRANSLATION_Y,
                    0f,
                ),

                )
            animatorSet.duration = animationDuration

            animatorSet.addListener(object : AbstractImplAnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    animationState.tryEmit(true)
                    adapter.updateCardActions(cardsSource.getOrNull(currentPosition.get() + 1))
                    // FLAG_IGNORE_GLOBAL_SETTING plays the tap even when haptics are turned off in
                    // system settings.
                    touchedChild.performHapticFeedback(
                        HapticFeedbackConstants.KEYBOARD_TAP,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                }

                override fun onAnimationEnd(animation: Animator) {
                    (touchedChild as? ScrollableUserCardView)?.apply {
                        pauseVideo()
                    }
                    // Called before the increment so getTopCard returns the liked card.
                    adapter.userCardListener.onAnimationLiked(config, getTopCard())
                    updateViews(currentPosition.get() + 1)
                    currentPosition.getAndSet(currentPosition.get() + 1)
                    Timber.d("Finder Position on like: ${currentPosition.get()}")
                    animationState.tryEmit(false)

                    canRollback = true
                    Timber.tag("Finder: can navigate")
                    Timber.v("From: like, Value :${canNavigate.get()}")
                    // Resuming only here makes performLikeSync return after the views and position
                    // are updated.
                    cont.resume(Unit)
                }
            })
            animatorSet.interpolator = PathInterpolator(
                0.52f, 0.00f, 0.15f, 1.01f
            )
            animatorSet.startDelay = 200
            animatorSet.start()
        }

    /**
     * Runs the same animation and steps as performLikeSync, without the haptic tap. onlyAnimate
     * true leaves out onAnimationSkipped, so the stack moves without reporting a skip; the
     * eventUpdate collector uses this to slide past a loading card.
     */
    suspend fun performSkipSync(onlyAnimate: Boolean): Unit = suspendCoroutine { cont ->
        if (!canNavigate.get()) {
            cont.resume(Unit); return@suspendCoroutine
        }
        canNavigate.getAndSet(false)
        canRollback = false
        val touchedChild = getTopScrollableCardView()
        touchedChild?.translationZ = 0f
        val targetNextChild = getNextScrollableCardView()
        targetNextChild?.translationZ = 10f
        val animationDuration: Long =
            350
        if (touchedChild == null || targetNextChild == null) {
            animationState.tryEmit(false)
            canRollback = true
            Timber.tag("Finder: can navigate")
            Timber.v("From: skip, Value :${canNavigate.get()}")
            cont.resume(Unit)
            return@suspendCoroutine
        }
        val animatorSet = AnimatorSet()


        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                touchedChild,
                View.SCALE_X,
                touchedChild.scaleX,
                0.5f,
            ),
            ObjectAnimator.ofFloat(
                touchedChild,
                View.SCALE_Y,
                touchedChild.scaleY,
                0.5f
            ),
            ObjectAnimator.ofFloat(
                touchedChild,
                "pivotY",
                0f

            ),

            ObjectAnimator.ofFloat(
                targetNextChild,
                View.TRANSLATION_Y,
                0f,
            ),

            )
        animatorSet.duration = animationDuration




        animatorSet.addListener(object : AbstractImplAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                animationState.tryEmit(true)
                adapter.updateCardActions(cardsSource.getOrNull(currentPosition.get() + 1))


            }

            override fun onAnimationEnd(animation: Animator) {
                (touchedChild as? ScrollableUserCardView)?.apply {
                    pauseVideo()
                }
                if (!onlyAnimate) {
                    adapter.userCardListener.onAnimationSkipped(false, getTopCard())
                }
                updateViews(currentPosition.get() + 1)
                currentPosition.getAndSet(currentPosition.get() + 1)
                Timber.d("Finder Position on skip: ${currentPosition.get()}")
                animationState.tryEmit(false)

                canRollback = true
                Timber.tag("Finder: can navigate")
                Timber.v("From: skip, Value :${canNavigate.get()}")
                cont.resume(Unit)
            }
        })
        animatorSet.interpolator = PathInterpolator(
            0.52f, 0.00f, 0.15f, 1.01f
        )
        animatorSet.startDelay = 200
        animatorSet.start()
    }

    /**
     * A new stack from the repository. It is applied once no card is being dragged or animated.
     */
    fun updateCards(cards: List<Card>?) {
        // A null list becomes empty. The collector uses collectLatest, so a list that is replaced
        // while it waits for animationState is never applied.
        eventUpdate.value = cards.orEmpty()
    }

    /**
     * The view model's card events: a like or skip made elsewhere moves the top card away, a
     * rewind brings the last card back.
     */
    fun updateCards(state: FinderViewModel.FinderCardsUIState?) {
        // Read before the dispatch; only the clear and focus events use it, and it is null when
        // the top view is not a user card.
        val topUserCard = getTopScrollableCardView() as? ScrollableUserCardView
        when (state) {
            is FinderViewModel.FinderCardsUIState.Liked -> state.config?.let { onPerformLike(it) }
            is FinderViewModel.FinderCardsUIState.AnswerLiked -> state.finderAnswerLike?.let { onPerformLike(it) }
            is FinderViewModel.FinderCardsUIState.SkipCard -> onPerformSkip(state.justSkip)
            is FinderViewModel.FinderCardsUIState.Rewind -> onRollback()
            is FinderViewModel.FinderCardsUIState.NotifyUpdateList -> getTopScrollableCardView()?.notifyUpdate()
            is FinderViewModel.FinderCardsUIState.ClearAnimationActions ->
                topUserCard?.updateUserActionState(ScrollableUserCardView.UserActionState.OnActionStateDisappear)
            is FinderViewModel.FinderCardsUIState.OnFocusCardInput ->
                topUserCard?.cardViewRecyclerView?.smoothScrollToPosition(state.position)
            null -> Unit
        }
    }

    /**
     * The owner's profile completion changed: the visible card is bound again, as a user card's
     * gallery asks an owner with too few photos to add some.
     */
    fun toggleSearchCardView(completion: Any, adapter: ScrollableFinderAdapter?) {
        (completion as? OwnerUserEntity.CompleteProfileInfo)?.let { adapter?.needToAddCompletion = it.percent < 100 }
        // The parameter adapter shadows the field here, so the flag is set on the adapter passed
        // in. The top card is notified even when completion is not CompleteProfileInfo.
        getTopScrollableCardView()?.notifyUpdate()
    }

    /**
     * justSkip is passed on as onlyAnimate: true animates the skip without calling
     * onAnimationSkipped.
     */
    fun onPerformSkip(justSkip: Boolean) {
        scope.launch {
            performSkipSync(justSkip)
        }
    }

    fun onRollback() {
        scope.launch {
            performRollbackSync()
        }
    }

    /**
     * Brings back the card before currentPosition. It is bound into child 0, the view beneath,
     * which is replaced when its view type differs. After 250 ms it grows from half to full size
     * while the shown card, 50 ms later, slides down by its height plus 24dp. Finally
     * updateViews(currentPosition) rebuilds the stack with the restored card on top.
     */
    private suspend fun performRollbackSync(): Unit = suspendCoroutine { cont ->
        if (currentPosition.get() < 0 || !canRollback) {
            cont.resume(Unit)
            return@suspendCoroutine
        }
        canNavigate.getAndSet(false)
        // The block yields true once the previous card is bound in child 0. False leaves
        // canRollback off, so further rewinds are ignored until a like or skip finishes.
        canRollback = run {
            var topScrollableCardView = getNextScrollableCardView() ?: return@run false
            currentPosition.getAndSet(currentPosition.get() - 1)
            Timber.d("Finder Position: ${currentPosition.get()}")
            val rollbackedCard = cardsSource.getOrNull(currentPosition.get())
            // Example: at position 0 the decrement gives -1, getOrNull(-1) is null, and the
            // position is put back to 0.
            if (rollbackedCard == null) {
                currentPosition.getAndSet(currentPosition.get() + 1)
                Timber.d("Finder Position on rollback fail: ${currentPosition.get()}")

                return@run false
            }
            // Compares the card type. As in updateViews, -2 and 17 are mapped to 1.
            val rollbackedType =
                if (rollbackedCard.type == -2 || rollbackedCard.type == 17) 1 else rollbackedCard.type
            if (topScrollableCardView.cardType() != rollbackedType) {
                try {
                    containerView.removeViewAt(0)
                } catch (t: Throwable) {
                    AnalyticsLogger.logException(t)
                    return@run false
                }
                topScrollableCardView = adapter.createView(rollbackedType)
            }

            // Only a newly created view is added at index 0 and given the callback and position; a
            // reused view gets its cardViewPosition from updateViews at the end.
            if (!topScrollableCardView.isAttached()) {
                containerView.addView(topScrollableCardView, 0)
                topScrollableCardView.setCardTransitionCallback(this)
                topScrollableCardView.cardViewPosition = currentPosition.get()
            }

            try {
                adapter.bindView(topScrollableCardView, rollbackedCard)
            } catch (t: Throwable) {
            }
            // getTopCard now returns the restored card, since currentPosition was lowered above.
            adapter.onCardVisible(getTopCard())
            true
        }
        if (!canRollback) {
            cont.resume(Unit)
            return@suspendCoroutine
        }

        val touchedChild = getTopScrollableCardView()
        // The shown card, child 1, gets translationZ 1 so it stays above the restored card while
        // it slides away.
        touchedChild?.translationZ = 1f
        val targetNextChild = getNextScrollableCardView()
        targetNextChild?.translationZ = 0f

        (targetNextChild as? ScrollableUserCardView)?.pauseVideo()

        if (touchedChild == null || targetNextChild == null) {
            animationState.tryEmit(false)
            canRollback = true
            cont.resume(Unit)
            return@suspendCoroutine
        }
        val animationDuration: Long =
            350


        val animatorSet = AnimatorSet()

        // The restored card starts in place at translationY 0 and only scales up.
        targetNextChild.translationY = 0f
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                targetNextChild,
                View.SCALE_X,
                0.5f,
                1f
            ),
            ObjectAnimator.ofFloat(
                targetNextChild,
                View.SCALE_Y,
                0.5f,
                1f
            ),
            ObjectAnimator.ofFloat(
                touchedChild,
                View.TRANSLATION_Y,
                0f,
                touchedChild.height.toFloat() + touchedChild.context.dpToPx(24f)
            ).apply {
                startDelay = 50
            }

        )
        animatorSet.duration = animationDuration

        animatorSet.addListener(object : AbstractImplAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                // Blocks a second rewind until this one ends.
                canRollback = false
                animationState.tryEmit(true)

            }

            override fun onAnimationEnd(animation: Animator) {
                // currentPosition already points at the restored card, so child 0 stays its view
                // and comes to the front. Child 1, which showed the card just moved off, is bound
                // again with that same card as the following one.
                updateViews(currentPosition.get())
                animationState.tryEmit(false)
                canRollback = true
                cont.resume(Unit)
            }
        })
        animatorSet.interpolator = PathInterpolator(
            0.52f, 0.00f, 0.15f, 1.01f
        )
        animatorSet.startDelay = 250
        animatorSet.start()

    }

    /**
     * Starts the single collector that applies new lists. collectLatest restarts the block for
     * each new list, so only the newest list is applied, once animationState reads false.
     */
    init {
        scope.launch {
            val stateAnim = animationState.onEach { Timber.d("animationState: Animate update: $it") }
            eventUpdate.collectLatest { currentCards ->
                var needUpdateLocalCards = true
                var needToSkip = false
                var updatedCards = currentCards
                // Suspends until no drag or animation is running; a StateFlow that is already
                // false passes at once.
                stateAnim.filterNot { it }.first()
                Timber.d("eventUpdate: collect called $currentCards")
                val currentCartCard = getTopCard()
                Timber.d("Finder Position on first init: ${currentPosition.get()}")
                // A user card on top is looked up in the new list by equality, and the position
                // follows it there; if it is not found, the position goes to 0.
                if (currentCartCard != null && currentCartCard.isUserType()) {
                    val indexOfCurrentCard = currentCards.indexOf(currentCartCard)
                    Timber.d("Finder Position on init index of current cart : $indexOfCurrentCard")
                    currentPosition.getAndSet(currentCards.indexOf(currentCartCard))
                    Timber.d("Finder Position on init: ${currentPosition.get()}")
                    if (currentPosition.get() == -1) {
                        Timber.d("Finder Position on init -1: $currentPosition")

                        currentPosition.getAndSet(0)
                    }
                }
                // A position outside the new list resets to 0 and takes the first card, or null
                // for an empty list.
                val newCardSource = currentCards.getOrNull(currentPosition.get())
                    ?: run {
                        currentPosition.getAndSet(0)
                        Timber.d("Finder Position init: ${currentPosition.get()}")
                        currentCards.firstOrNull()
                    }
                // No card shown yet: the views are built from the new list. The same card at the
                // position keeps the views. A loading card (-2) followed by a type 1 card removes
                // child 0. Any other change of type keeps the shown card by putting it in front of
                // the new list.
                if (currentCartCard == null) {
                    // no card shown yet, views are built from the new list
                } else if (currentCartCard == newCardSource) {
                    needUpdateLocalCards = false
                } else if ((currentCartCard.type == -2) && (newCardSource?.type == 1)) {
                    Timber.d("eventUpdate: will update loading for position: ${currentPosition.get()}")
                    try {
                        containerView.removeViewAt(0)
                    } catch (t: Throwable) {
                    }
                } else if (newCardSource == null || (currentCartCard.type != newCardSource.type)) {
                    Timber.d("eventUpdate: with adding ${currentCartCard.type} at position ${currentPosition.get()}")
                    // Example: at position 0 with a type 1 card shown and a new list starting with
                    // a loading card, the list becomes [shown, loading, ...]. updateViews(0) keeps
                    // the shown card on top, and performSkipSync(true) then slides it away without
                    // reporting a skip.
                    updatedCards = listOf(currentCartCard) + currentCards
                    needToSkip =
                        (newCardSource?.type == -2) || (currentCartCard.type == -2)
                    // updateViews below sets canNavigate again from the cards it finds, before
                    // performSkipSync checks it.
                    canNavigate.getAndSet(true)
                    try {
                        containerView.removeViewAt(0)
                    } catch (t: Throwable) {
                    }

                } else {
                    // Same type but a different card: only cardsSource changes, and the bound
                    // views stay as they are.
                    needUpdateLocalCards = false
                }
                Timber.d("eventUpdate: can be updated, skip status: $needToSkip")
                // Assigned before updateViews and performSkipSync, which both read cardsSource.
                this@ScrollableFinderViewManager.cardsSource = updatedCards

                if (needUpdateLocalCards) {
                    updateViews(currentPosition.get())
                }

                if (needToSkip) {
                    performSkipSync(true)
                }


                Timber.tag("Finder: can navigate")
                Timber.v("From: eventUpdate, Value :${canNavigate.get()}")
            }
        }
        // A rewind is allowed from the start, before any like or skip.
        canRollback = true
    }


}
