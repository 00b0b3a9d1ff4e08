/*
 * Shows a helper card as a Compose tree: a vertical RecyclerView of helper sections, floating
 * buttons laid over it, and a like animation drawn on top. Three private StateFlows hold the state
 * (list items, button configs, current action), and HelperCardContent collects all three, so any
 * write to them recomposes the card. The scroll listener switches which buttons are visible as the
 * list leaves or returns to the top. Either like button records a tracking event and calls doLike,
 * which starts the animation and notifies transitionCallback. recyclerAdapterConfig must be set
 * before the list is first composed, while submitData can be called at any time.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.tooltip.Tooltip
import com.galmetia.design.system.tooltip.TooltipSize
import com.peltaza.app.R
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.entity.FinderButton
import com.peltaza.app.finder.entity.getBackgroundColor
import com.peltaza.app.finder.entity.getContentColor
import com.peltaza.app.finder.entity.getFabSize
import com.peltaza.app.finder.entity.getImageSize
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView.ActionType
import com.peltaza.app.socket.ScreenQueue
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.compose.ScalableFloatingButtonContainer
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.image.IconOrEmojiView

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Builds its content through createContentView and reports 19 from cardType; it never intercepts
 * touches itself.
 */
class ScrollableHelperCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollableCardView(context, attrs, defStyleAttr) {

    /**
     * Selects a button's slot in HelperButtons, its tooltip text in HelperTooltip, and its
     * alignment inside HelperButtonComponent.
     */
    enum class HelperButtonType {
        TOP_LIKE,
        BOTTOM_LIKE,
        SWIPE_DOWN
    }

    /**
     * A data class, so updateButtonVisible can swap in a copy and StateFlow can compare lists by
     * equals.
     */
    data class HelperButtonsConfig(
        val type: HelperButtonType,
        val backgroundColor: Color,
        val contentColor: Color,
        val fabSize: Dp,
        val imageSize: Dp,
        @DrawableRes val iconSrc: Int,
        val visible: Boolean
    )

    /**
     * Item list handed to the RecyclerView adapter on each recomposition; typed as Any to match
     * ListAdapter<Any, *>.
     */
    private val helperCardInfoFlow =
        MutableStateFlow<List<Any>>(emptyList())
    /**
     * Initial state shows only SWIPE_DOWN. TOP_LIKE takes its colours and sizes from
     * FinderButton's DEFAULT config, while the other two use fixed values. List order is also
     * drawing order inside the Box, so later entries draw above earlier ones.
     */
    private val helperButtonsFlow = MutableStateFlow<List<HelperButtonsConfig>>(
        buildList {
            add(
                HelperButtonsConfig(
                    type = HelperButtonType.TOP_LIKE,
                    backgroundColor = FinderButton.Config.DEFAULT.getBackgroundColor(),
                    contentColor = FinderButton.Config.DEFAULT.getContentColor(),
                    fabSize = FinderButton.Config.DEFAULT.getFabSize().dp,
                    imageSize = FinderButton.Config.DEFAULT.getImageSize().dp,
                    iconSrc = R.drawable.ic_heart_8,
                    visible = false
                )
            )
            add(
                HelperButtonsConfig(
                    type = HelperButtonType.BOTTOM_LIKE,
                    backgroundColor = Color(0xFFFF0096),
                    contentColor = ColorPalette.White100,
                    fabSize = 56.dp,
                    imageSize = 28.dp,
                    iconSrc = R.drawable.ic_heart_8,
                    visible = false
                )
            )
            add(
                HelperButtonsConfig(
                    type = HelperButtonType.SWIPE_DOWN,
                    backgroundColor = ColorPalette.White100,
                    contentColor = ColorPalette.Black100,
                    fabSize = 52.dp,
                    imageSize = 24.dp,
                    iconSrc = R.drawable.arrow_up,
                    visible = true
                )
            )
        }
    )
    /**
     * NONE keeps ActionView out of the composition; doLike sets LIKE, which makes ActionView
     * appear and animate.
     */
    private val helperActionFlow =
        MutableStateFlow(ScrollableUserCardView.ActionType.NONE)
    /**
     * Captured in the AndroidView update block; the SWIPE_DOWN click reads its item count and
     * scrolls it, and does nothing while it is null.
     */
    private var helperRecycler: RecyclerView? = null
    /**
     * Read only in the RecyclerView factory, so a value assigned after the list is first created
     * never reaches it. Sharing the pool lets several cards reuse item views.
     */
    var recyclerAdapterConfig: Pair<ListAdapter<Any, *>, RecyclerView.RecycledViewPool>? = null
    /**
     * Supplies tooltip text per button type; when it is null or a field is missing, the tooltip
     * gets an empty string.
     */
    var tooltips: Card.HelperCard.HelperTooltips? = null
    /**
     * Sent with every tracking call; it stays -1 unless a caller assigns it.
     */
    var userId: Long = -1L
    var finderListener: FinderAdapterEventListener? = null

    /**
     * Layers, bottom to top: the list, the buttons, then the action view, so the like animation
     * covers everything else.
     */
    @Composable
    private fun HelperCardContent() {
        val helperItems =
            helperCardInfoFlow.collectAsState()
        val helperButtons =
            helperButtonsFlow.collectAsState()
        val helperAction =
            helperActionFlow.collectAsState()
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // Runs on every recomposition, but AndroidView calls its factory once, so only the
            // update block repeats.
            initHelperContentRecyclerView(
                helperItems = helperItems.value
            )
            HelperButtons(buttons = helperButtons.value)
            ActionView(action = helperAction.value)
        }
    }

    @Composable
    private fun HelperTooltip(type: HelperButtonType) {
        val theme = LocalGlobalTheme.current
        val typography = LocalAppTypography.current
        // Maps each button to its tooltip text: TOP_LIKE shows like, BOTTOM_LIKE shows scrolled,
        // SWIPE_DOWN shows scroll.
        val toolTipText = when (type) {
            HelperButtonType.TOP_LIKE -> tooltips?.like
            HelperButtonType.BOTTOM_LIKE -> tooltips?.scrolled
            HelperButtonType.SWIPE_DOWN -> tooltips?.scroll
        }.orEmpty()
        // BOTTOM_LIKE gets the primary tooltip theme and the other two get the overlay theme. Only
        // TOP_LIKE anchors its tooltip at BottomEnd, which matches the End alignment its column
        // uses.
        Tooltip(
            modifier = Modifier.padding(bottom = CommonGeometry.Spacing.m),
            text = toolTipText,
            tooltipSize = TooltipSize(
                titleTypography = typography.b3Bold,
                captionTypography = typography.b3Regular,
                contentPadding = PaddingValues(
                    start = CommonGeometry.Spacing.xl,
                    top = CommonGeometry.Spacing.m,
                    end = CommonGeometry.Spacing.xl,
                    bottom = CommonGeometry.Spacing.m
                ),
                titleCaptionSpacing = CommonGeometry.Spacing.xs4,
                borderRadius = CommonGeometry.BorderRadius.l,
                elevation = 0.dp
            ),
            tooltipTheme = if (type == HelperButtonType.BOTTOM_LIKE) {
                theme.tooltipTheme.primary
            } else {
                theme.tooltipTheme.overlayPrimary
            },
            tooltipAlignment = when (type) {
                HelperButtonType.TOP_LIKE -> Alignment.BottomEnd
                HelperButtonType.BOTTOM_LIKE,
                HelperButtonType.SWIPE_DOWN -> Alignment.BottomCenter
            },
        )
    }

    /**
     * Called by the base class for the card body; all drawing goes through the Compose tree below.
     */
    override fun createContentView(): View {
        return ComposeView(context).apply {
            // Disposes the composition when the view-tree lifecycle is destroyed rather than on
            // detach, so the composition survives while the card is detached from a list.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                HelperCardContent()
            }
        }
    }

    @Composable
    fun initHelperContentRecyclerView(helperItems: List<Any>) {
        // The factory builds and configures the RecyclerView once; the update block records it in
        // helperRecycler and submits the current items each time it runs.
        AndroidView(
            factory = {
                RecyclerView(context).apply {
                    // re useable recycler
                    layoutManager = object : LinearLayoutManager(
                        this@ScrollableHelperCardView.context,
                        LinearLayoutManager.VERTICAL,
                        false
                    ) {
                        // Returns child views to the recycled pool when the list detaches, so a
                        // pool shared through recyclerAdapterConfig can hand them to other cards.
                        init {
                            recycleChildrenOnDetach = true
                        }

                        override fun canScrollHorizontally() = false

                        override fun canScrollVertically() = true
                    }
                    // Fixed size skips relayout of the RecyclerView itself on adapter changes; it
                    // keeps up to 7 off-screen views and runs no item animations.
                    setHasFixedSize(true)
                    setClipToPadding(false)
                    setItemViewCacheSize(7)
                    itemAnimator = null
                    // Each part of the config is applied only when non-null, so without it the
                    // list has no adapter and update has nothing to submit to.
                    recyclerAdapterConfig
                        ?.first
                        ?.let { adapter = it }
                    recyclerAdapterConfig
                        ?.second
                        ?.let { setRecycledViewPool(it) }
                    overScrollMode = OVER_SCROLL_NEVER
                    // Acts as a two-state switch (isOnTop) with hysteresis: leaving needs an
                    // offset of at least 180 px, and returning needs 200 px or less. For example,
                    // scrolling down at offset 150 changes nothing, scrolling down at 190 leaves
                    // the top, and a later upward scroll at 190 returns to it.
                    addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        private val scrollVisibilityOffset = 180 // скрол до 180 когда можно показывать кнопку свайпа вниз
                        private val TOP_OFFSET_THRESHOLD = 200
                        var isOnTop = true
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            val currentScrollY = recyclerView.computeVerticalScrollOffset()
                            // While still on top, small offsets are ignored in both directions, so
                            // slight movement near the top never hides the swipe button.
                            if (isOnTop && currentScrollY < scrollVisibilityOffset) return
                            // Any downward step larger than 1 px lands here; the button switch and
                            // the scroll_finder event fire only on the first one after leaving the
                            // top, and later steps just return.
                            if (dy > 1) {
                                if (isOnTop) {
                                    finderListener?.onTrackAndSender("scroll_finder", null, userId)
                                    updateButtonVisible(HelperButtonType.SWIPE_DOWN, visible = false)
                                    updateButtonVisible(HelperButtonType.TOP_LIKE, visible = false)
                                    updateButtonVisible(HelperButtonType.BOTTOM_LIKE, visible = true)
                                    isOnTop = false
                                }
                                return
                            }
                            // Steps with dy of 0 or 1 fall through both branches and change
                            // nothing.
                            if (dy < 0 && !isOnTop && currentScrollY <= TOP_OFFSET_THRESHOLD) {
                                updateButtonVisible(HelperButtonType.BOTTOM_LIKE, visible = false)
                                // SWIPE_DOWN is hidden on the first departure from the top, and
                                // this class never shows it again, so after any real scroll this
                                // is false and TOP_LIKE reappears.
                                val isShowSwap =
                                    helperButtonsFlow
                                        .value
                                        .firstOrNull { it.type == HelperButtonType.SWIPE_DOWN }
                                        ?.visible == true
                                if (!isShowSwap) {
                                    updateButtonVisible(HelperButtonType.TOP_LIKE, visible = true)
                                }
                                isOnTop = true
                                return
                            }
                        }
                    })
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                // отдельным блоком перезаливаем данные и стейты
                helperRecycler = view
                (view.adapter as? ListAdapter<Any, *>)?.submitList(helperItems)
            }
        )
    }

    /** The sections the card's list shows (the finder's adapter binds them). */
    fun submitData(items: List<Any>) {
        // StateFlow drops a value equal to the current one, so resubmitting an equal list causes
        // no recomposition.
        helperCardInfoFlow.value = items
    }

    /**
     * Both like buttons end here; the order is to start the on-card animation first, then call
     * ScreenQueue.removeIdle, then report the like to the base class's transitionCallback with the
     * helper-like config.
     */
    private fun doLike() {
        helperActionFlow.value = ActionType.LIKE
        ScreenQueue.removeIdle()
        transitionCallback?.onPerformLike(
            FinderViewModel.FinderLikeConfig.FinderHelperLike
        )
    }

    /**
     * Builds a new list and copies only the matching entry whose flag differs. If nothing changes,
     * the new list equals the old one, the StateFlow keeps its value, and nothing recomposes.
     */
    private fun updateButtonVisible(type: HelperButtonType, visible: Boolean) {
        helperButtonsFlow.value = helperButtonsFlow.value.map { button ->
            if (button.type == type && button.visible != visible) {
                button.copy(visible = visible)
            } else {
                button
            }
        }
    }

    @Composable
    fun BoxScope.ActionView(action: ActionType) {
        // Returning early removes the AndroidView from the composition, so no view exists until an
        // action is set.
        if (action == ActionType.NONE) {
            return
        }
        // The factory makes a 124 dp circular view with 24 dp padding, showing the smiling-face
        // drawable tinted yellow.
        AndroidView(
            factory = { context ->
                IconOrEmojiView(context).apply {
                    val size = context.dpToPx(124f)
                    layoutParams = ViewGroup.LayoutParams(size, size)
                    setPadding(context.dpToPx(24f))
                    setBackgroundResource(R.drawable.bg_circle_pink_transparent)
                    content = R.drawable.regular_face_smiling_fill
                    setImageTintList(ContextCompat.getColorStateList(
                        context, R.color.sassy_yellow
                    ))
                }
            },
            modifier = Modifier.align(Alignment.Center),
            update = { view ->
                if (action == ActionType.LIKE) {
                    // For LIKE, scale grows from 0.75 to 1.3 on both axes while alpha goes from 0
                    // to 1. At the same time the view rises from one view height below to its
                    // place, and all four run together over 200 ms.
                    val animatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.75f, 1.3f)
                    val animatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.75f, 1.3f)
                    val appear = ObjectAnimator.ofFloat(
                        view,
                        View.ALPHA,
                        0f,
                        1f
                    )
                    val translate =
                        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.height.toFloat(), 0f)

                    AnimatorSet().apply {
                        duration = 200
                        playTogether(
                            appear,
                            animatorX,
                            animatorY,
                            translate
                        )
                        // The start hook makes the view shown for the whole animation.
                        addListener(object : AbstractImplAnimatorListener() {
                            override fun onAnimationStart(animation: Animator) {
                                view.visible()
                            }

                            override fun onAnimationEnd(animation: Animator) {
                            }
                        })
                    }.start()
                }
            })
    }

    @Composable
    fun BoxScope.HelperButtons(buttons: List<HelperButtonsConfig>) {
        // Each config is placed by its type, so list order decides only which button draws on top.
        buttons.forEach { button ->
            when (button.type) {
                HelperButtonType.TOP_LIKE -> {
                    Box(modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = CommonGeometry.Spacing.xl8, bottom = CommonGeometry.Spacing.xl11)
                    ) {
                        // Both like buttons send the same click_like event with a type of click;
                        // only the context label tells them apart (OnboardHelperCard here,
                        // OnboardHelperCardScrolled for BOTTOM_LIKE).
                        HelperButtonComponent(button) {
                            finderListener?.onTrackAndCtx(
                                "click_like",
                                mapOf("type" to "click").toJson(),
                                userId,
                                "OnboardHelperCard"
                            )
                            doLike()
                        }
                    }
                }

                HelperButtonType.BOTTOM_LIKE -> {
                    Box(modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = CommonGeometry.Spacing.xl3)
                    ) {
                        HelperButtonComponent(button) {
                            finderListener?.onTrackAndCtx(
                                "click_like",
                                mapOf("type" to "click").toJson(),
                                userId,
                                "OnboardHelperCardScrolled"
                            )
                            doLike()
                        }
                    }
                }

                HelperButtonType.SWIPE_DOWN -> {
                    Box(modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = CommonGeometry.Spacing.xl11)
                    ) {
                        HelperButtonComponent(button) {
                            // Takes the index of the last item. For 5 items it scrolls smoothly to
                            // index 4. With one item, no items, or no recycler the value is 0 or
                            // -1, so nothing is tracked and nothing scrolls.
                            val listCount = (helperRecycler?.adapter?.itemCount ?: 0) - 1
                            if (listCount > 0) {
                                finderListener?.onTrackAndSender(
                                    "click_scroll_finder",
                                    null,
                                    userId
                                )
                                helperRecycler?.smoothScrollToPosition(listCount)
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun HelperButtonComponent(
        config: HelperButtonsConfig,
        onClick: () -> Unit
    ) {
        // Fades between shown and hidden. The hidden branch draws nothing, so the tooltip and the
        // button disappear together.
        Crossfade(config.visible) { isVisible ->
            if (isVisible) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = if (config.type != HelperButtonType.SWIPE_DOWN && config.type != HelperButtonType.BOTTOM_LIKE) {
                        Alignment.End
                    } else {
                        Alignment.CenterHorizontally
                    }
                ) {
                    HelperTooltip(config.type)
                    ScalableFloatingButtonContainer(
                        config.backgroundColor,
                        config.contentColor,
                        config.fabSize,
                        true,
                        {
                            onClick.invoke()
                        },
                        {

                        },
                        {

                        },
                    ) {
                        Icon(
                            painter = painterResource(config.iconSrc),
                            contentDescription = null,
                            modifier = Modifier.size(config.imageSize),
                            tint = if (config.type == HelperButtonType.BOTTOM_LIKE) {
                                ColorPalette.White100
                            } else {
                                LocalContentColor.current.copy(LocalContentAlpha.current)
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Returning false lets the RecyclerView and the buttons receive every touch, so the base card
     * never takes over a gesture here.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean = false

    override fun cardType(): Int = 19
}
