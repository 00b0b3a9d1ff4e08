/*
 * Hosts a user profile as a vertically scrolling RecyclerView inside a card, and reacts to how far
 * that list has been scrolled. Scrolling past a threshold fires a one-shot onScroll callback,
 * swaps the profile buttons for the listener's actions, and reports the first scroll-down after
 * each submitData. Scrolling back near the top reverses the swap. Video playback is resumed or
 * paused by posting runnables that look up the user-card view holder. A centred action icon (like,
 * skip, crush) fades in and out, with two flags keeping the show and hide animations in step.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.video.ToroPlayerSafe
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.adapter.FinderUserCardVH
import com.peltaza.app.profile.data.local.ProfileButtonType
import com.peltaza.app.profile.data.ui.binders.ProfileButtonsBinder
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.image.IconOrEmojiView
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import im.ene.toro.media.VolumeInfo
import timber.log.Timber

class ScrollableUserCardView(
    context: Context,
    val buttonsContent: Map<ProfileButtonType, Any>,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollableCardView(context, null, defStyleAttr) {

    /**
     * Which action icon is currently shown. NONE means the icon is hidden or already hiding.
     */
    enum class ActionType {
        LIKE, LIKE2, SKIP, NONE, CRUSH
    }

    var listener: UserCardListener? = null
    var buttonsBinder: ProfileButtonsBinder? = null
    var shortUser = false

    /**
     * Commands passed to updateUserActionState: Appear shows the icon for a given type, Disappear
     * hides whatever is shown.
     */
    sealed class UserActionState {
        class OnActionStateAppear(val type: ActionType) : UserActionState()
        object OnActionStateDisappear : UserActionState()
    }

    interface UserCardListener {

        fun onAnimationLiked(config: FinderViewModel.FinderLikeConfig, card: Card?)
        fun onAnimationSkipped(animate: Boolean, card: Card?)
        fun onScrollDown()
        fun lockFullPhotoView(locked: Boolean)
        fun showActions()
        fun hideActions()
        fun setShowUSerSkipVisibility()
        fun setMajorCrushVisibility(visible: Boolean)
    }

    /**
     * True while the list is treated as scrolled to the top. It is flipped by the scroll listener
     * and reset by prepareToAppear.
     */
    private var isOnTop: Boolean = true
    /**
     * Lets onScrollDown fire only once per submitData. It is cleared on the first scroll-down and
     * set again by submitData.
     */
    private var trackScrollDown: Boolean = true

    /**
     * Set by createContentView, which runs inside the superclass constructor, so these have no
     * initializer of their own (one would clear them again).
     */
    lateinit var cardViewRecyclerView: RecyclerView
    lateinit var iconUserAction: IconOrEmojiView

    /**
     * The inflated card content, or null once it is removed from the card.
     */
    val screen: View?
        get() = holderView.getChildAt(0)
    /**
     * Type of the icon now displayed. showUserActionIcon compares against it to skip repeats.
     */
    var userAction = ActionType.NONE

    /**
     * Set when a show animation starts and cleared only at the end of the hide animation. While it
     * is set, no other show can start until the icon has been hidden.
     */
    var actionAnimShowStart = false
    var actionAnimHideStart = false

    /**
     * One-shot callback, run and cleared on the first scroll-down past the threshold. submitData
     * clears it, so set it after submitting data.
     */
    var onScroll: (() -> Unit)? = null

    override fun cardType(): Int = 1

    override fun createContentView(): View {

        val screen = FrameLayout.inflate(context, com.peltaza.app.R.layout.scrollable_card_user, null)

        cardViewRecyclerView = screen.findViewById(R.id.finderUserCardRecycler)
        iconUserAction = screen.findViewById(R.id.finderUserCardActionImg)

        iconUserAction?.visibility = View.INVISIBLE
        iconUserAction.emojiTextSize = 56.sp

        // The RecyclerView is configured here: vertical-only scrolling, a fixed size, a cache of 7
        // item views, and no item animator.
        val adapter = cardViewRecyclerView!!
        val layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
            override fun canScrollHorizontally(): Boolean = false
            override fun canScrollVertically(): Boolean = true
        }
        adapter.layoutManager = layoutManager.apply {
            recycleChildrenOnDetach = true
        }
        adapter.setHasFixedSize(true)
        adapter.setItemViewCacheSize(7)
        adapter.itemAnimator = null
        adapter.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            private val scrollVisibilityOffset = 180

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val scrollOffset = recyclerView.computeVerticalScrollOffset()
                Timber.i("onScrolled: dx = $dx, dy = $dy, scroll offset = $scrollOffset isOnTop $isOnTop")
                // Nothing happens until the list leaves the top region. Example: offset 150, dy 20
                // while on top does nothing, while offset 190, dy 10 takes the scroll-down branch.
                if (!isOnTop || scrollOffset >= scrollVisibilityOffset) {

                    // On scroll-down, shortUser cards keep their buttons and actions unchanged.
                    // The remaining steps still run for them.
                    if (dy > 1 && isOnTop) {
                        Timber.i("Scrolling down")
                        onScroll?.invoke()
                        onScroll = null

                        if (!shortUser) {
                            buttonsBinder?.showButtons(false)
                            listener?.hideActions()
                        }

                        if (trackScrollDown) {
                            trackScrollDown = false
                            listener?.onScrollDown()
                        }
                        isOnTop = false
                    } else if (dy < 0 && !isOnTop && scrollOffset <= 200) {
                        if (!shortUser) {
                            buttonsBinder?.hideAllButtons()
                            listener?.showActions()
                        }
                        isOnTop = true
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling settles at the top, playback resumes only if a player holder
                // exists and is not playing. With no player holder, null == false is false, so
                // nothing happens.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isOnTop && findPlayerViewHolder()?.isPlaying == false) {
                        resumeVideo()
                    }
                }
            }
        })
        adapter.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                // While enableinteractions is false, the list intercepts every touch, so its items
                // receive none.
                return !enableinteractions
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        return screen
    }

    /**
     * Scans adapter positions from 0 up to childCount and returns the first holder of the
     * user-card type. Positions that are not laid out yield null and are passed over. Example:
     * with 3 children, positions 0 to 3 are checked.
     */
    fun findUserCardViewHolder(): FinderUserCardVH? {
        if (cardViewRecyclerView == null) return null

        val count = cardViewRecyclerView!!.childCount
        if (count >= 0) {
            for (i in 0..count) {
                val vh = cardViewRecyclerView!!.findViewHolderForAdapterPosition(i)
                if (vh is FinderUserCardVH) return vh
            }
        }

        return null
    }

    /**
     * Same scan as findUserCardViewHolder, but matching holders that implement ToroPlayerSafe.
     */
    fun findPlayerViewHolder(): ToroPlayerSafe? {
        if (cardViewRecyclerView == null) return null

        val count = cardViewRecyclerView!!.childCount
        if (count >= 0) {
            for (i in 0..count) {
                val vh = cardViewRecyclerView!!.findViewHolderForAdapterPosition(i)
                if (vh is ToroPlayerSafe) return vh
            }
        }

        return null
    }

    /**
     * A volume of 0f also sets the mute flag, so VolumeInfo(true, 0f) is sent. Any other value is
     * sent unmuted.
     */
    fun setVolume(volume: Float) {
        val vh = findPlayerViewHolder()
        vh?.setVolume(VolumeInfo(volume == 0f, volume))
    }

    override fun onVisible() {
        resumeVideo()
    }

    /**
     * Resets the card before it is shown again. It hides any action icon, jumps to the first item,
     * hides the buttons and marks the list as on top. trackScrollDown is left alone; only
     * submitData resets it.
     */
    override fun prepareToAppear() {
        updateUserActionState(UserActionState.OnActionStateDisappear)
        cardViewRecyclerView?.scrollToPosition(0)
        buttonsBinder?.hideAllButtons()
        isOnTop = true
    }

    fun pauseVideo() {
        Timber.d("pauseVideo() called " + findPlayerViewHolder())
        // Posting defers the work until after pending layout. Note that the pause acts on the
        // user-card holder, not on the player holder that is logged.
        post(PauseVideoRunnable(this))
    }

    private class PauseVideoRunnable(val view: ScrollableUserCardView) : Runnable {

        override fun run() {
            // Skips the work if the content was removed from the card before the runnable ran.
            if (view.screen == null) return

            val vh = view.findUserCardViewHolder() ?: return

            vh.onItemDeselected()
        }
    }

    fun resumeVideo() {
        post(ResumeVideoRunnable(this))
    }

    private class ResumeVideoRunnable(val view: ScrollableUserCardView) : Runnable {

        override fun run() {
            if (view.screen == null) return

            val vh = view.findUserCardViewHolder() ?: return

            vh.onItemSelected()
        }
    }

    /**
     * The callback runs once the ListAdapter has committed the new list. If the adapter is missing
     * or is not a ListAdapter, nothing is submitted, the callback never runs, and an exception is
     * logged instead.
     */
    fun submitData(list: List<Any>, function: (() -> Unit)?) {
        onScroll = null
        val adapter = cardViewRecyclerView?.adapter as? ListAdapter<Any, *>
        if (adapter != null) {
            adapter.submitList(list) { function?.invoke() }
        }

        if (adapter == null) {
            AnalyticsLogger.logException(
                IllegalStateException(
                    "Submit data is called without adapter! " +
                            "$cardViewRecyclerView and list $list"
                )
            )
        }

        trackScrollDown = true
    }

    /**
     * The list the adapter currently shows, or null when there is no ListAdapter.
     */
    val currentDataList: List<Any>?
        get() {
            return (cardViewRecyclerView?.adapter as? ListAdapter<Any, *>)?.currentList
        }

    /**
     * Passing a non-null payload makes bound holders receive a partial bind through the payload
     * overload of onBindViewHolder, instead of a full rebind.
     */
    override fun notifyUpdate() {
        cardViewRecyclerView?.run {
            adapter?.notifyItemRangeChanged(
                0,
                adapter!!.itemCount,
                "Payload used to say our adapter that this is not full update"
            )
        }
    }

    fun showUserActionIcon(type: ActionType) {
        // Ignored if the same type is already shown, or if an earlier show has not yet been
        // followed by a completed hide.
        if (userAction == type || actionAnimShowStart) return

        actionAnimShowStart = true
        changeActionView(type)

        iconUserAction?.let { icon ->
            // animate alpha, scale and translation
            val scaleX: ObjectAnimator =
                ObjectAnimator.ofFloat(icon, View.SCALE_X, 0.75f, 1.3f)
            val scaleY: ObjectAnimator =
                ObjectAnimator.ofFloat(icon, View.SCALE_Y, 0.75f, 1.3f)
            val anim: ObjectAnimator = ObjectAnimator.ofFloat(icon, View.ALPHA, 0f, 1f)
            // The icon slides up from one icon height below its place while growing from 0.75 to
            // 1.3. It ends at scale 1.3, and the hide animation restores scale 1.
            val translation: ObjectAnimator =
                ObjectAnimator.ofFloat(icon, View.TRANSLATION_Y, icon.height.toFloat(), 0f)


            val inOutLike = AnimatorSet()
            inOutLike.duration = 200
            inOutLike.playTogether(anim, scaleX, scaleY, translation)
            inOutLike.addListener(object : AbstractImplAnimatorListener() {

                override fun onAnimationStart(animation: Animator) {
                    icon.visible()
                }

                override fun onAnimationEnd(animation: Animator) {}
            })

            inOutLike.start()
        }
    }

    fun updateUserActionState(state: UserActionState) {
        Timber.i("UserActionState = $state")

        when (state) {
            is UserActionState.OnActionStateAppear -> showUserActionIcon(state.type)
            is UserActionState.OnActionStateDisappear -> {
                // A Disappear with nothing shown, or while a hide is running, returns at once.
                // This keeps repeated calls, such as the one in prepareToAppear, harmless.
                if (userAction == ActionType.NONE || actionAnimHideStart) return
                actionAnimHideStart = true

                // userAction is cleared before the animation, but actionAnimShowStart stays true
                // until it ends. Example: after LIKE is shown and hidden, a new show is blocked
                // for the 200 ms of the hide.
                userAction = ActionType.NONE

                iconUserAction?.let { icon ->

                    val scaleX: ObjectAnimator =
                        ObjectAnimator.ofFloat(icon, View.SCALE_X, 1.30f, 0.75f)
                    val scaleY: ObjectAnimator =
                        ObjectAnimator.ofFloat(icon, View.SCALE_Y, 1.30f, 0.75f)

                    val anti: ObjectAnimator = ObjectAnimator.ofFloat(icon, View.ALPHA, 1f, 0f)

                    val translation: ObjectAnimator =
                        ObjectAnimator.ofFloat(icon, View.TRANSLATION_Y, 0f, icon.height.toFloat())

                    val inOutLike = AnimatorSet()
                    inOutLike.duration = 200
                    inOutLike.playTogether(anti, scaleX, scaleY, translation)
                    inOutLike.addListener(object : AbstractImplAnimatorListener() {

                        // Restores the icon's properties and clears both flags, so the next show
                        // starts from a clean state.
                        override fun onAnimationEnd(animation: Animator) {

                            icon.invisible()
                            icon.scaleX = 1f
                            icon.scaleY = 1f
                            icon.translationY = 0f

                            actionAnimShowStart = false
                            actionAnimHideStart = false
                        }

                        override fun onAnimationStart(animation: Animator) {}
                    })

                    inOutLike.start()
                }
            }
        }
    }

    fun changeActionView(type: ActionType) {
        userAction = type
        // Padding is 32 dp when no button content was supplied, otherwise 16 dp.
        val padding = if (buttonsContent.isEmpty()) 32f else 16f

        iconUserAction?.setPadding(
            context.dpToPx(padding), context.dpToPx(padding),
            context.dpToPx(padding), context.dpToPx(padding)
        )
        // The tint is cleared first, so a yellow tint from a fallback like icon does not carry
        // over to SKIP or CRUSH.
        iconUserAction.setImageTintList(null)

        when (type) {
            // LIKE and LIKE2 use the matching button content when present. Otherwise they fall
            // back to a smiling-face drawable tinted yellow.
            ActionType.LIKE -> {
                val content = buttonsContent[ProfileButtonType.LIKE1]
                if (content != null) {
                    iconUserAction.content = content
                } else {
                    iconUserAction.content = com.peltaza.app.R.drawable.regular_face_smiling_fill
                    val color = ContextCompat.getColorStateList(context, com.peltaza.app.R.color.sassy_yellow)
                    iconUserAction.setImageTintList(color)
                }
                iconUserAction?.setBackgroundResource(com.peltaza.app.R.drawable.bg_circle_pink_transparent)
            }
            ActionType.LIKE2 -> {
                val content = buttonsContent[ProfileButtonType.LIKE2]
                if (content != null) {
                    iconUserAction.content = content
                } else {
                    iconUserAction.content = com.peltaza.app.R.drawable.regular_face_smiling_fill
                    val color = ContextCompat.getColorStateList(context, com.peltaza.app.R.color.sassy_yellow)
                    iconUserAction.setImageTintList(color)
                }
                iconUserAction?.setBackgroundResource(com.peltaza.app.R.drawable.bg_circle_pink_transparent)
            }
            ActionType.SKIP -> {
                iconUserAction?.setImageResource(com.peltaza.app.R.drawable.ic_close_fat_white)
                iconUserAction?.setBackgroundResource(com.peltaza.app.R.drawable.bg_circle_black_transparent)
            }
            ActionType.CRUSH -> {
                // CRUSH falls back to a love-letter drawable, without a tint, when no MAJOR_CRUSH
                // content is given.
                iconUserAction.content =
                    buttonsContent.getOrElse(ProfileButtonType.MAJOR_CRUSH) {
                        com.peltaza.app.R.drawable.love_letter
                    }

                iconUserAction?.setBackgroundResource(com.peltaza.app.R.drawable.bg_circle_feature_major_crush_transparent)
            }
            // NONE only records the type and padding; the previous image stays in place.
            ActionType.NONE -> {}
        }
    }
}
