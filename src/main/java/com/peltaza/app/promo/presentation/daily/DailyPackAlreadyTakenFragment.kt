/*
 * Shows a full-screen overlay, built in code with Anko, made of a dimmed backdrop and a white card
 * with an image, a title, a description and a button. About one second after the view is created,
 * the card slides up from the bottom while the backdrop fades in. Tapping the backdrop or the
 * button slides the card down and fades the backdrop out. Only when that slide ends does it notify
 * the listener and ask the host activity, if it is a Router, to clear its fragment stack. Both
 * animations run on the fragment view's parent, and a page-view event is tracked once per view
 * creation.
 */
package com.peltaza.app.promo.presentation.daily

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.transition.Slide
import android.transition.Transition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.support.v4.UI
import org.koin.android.ext.android.inject

class DailyPackAlreadyTakenFragment : BatyaFragment() {

    /**
     * Callbacks run only after the closing slide has finished: onDismiss for a backdrop tap,
     * onClickGotIt for the button.
     */
    interface Listener {
        fun onDismiss()
        fun onClickGotIt()
    }

    private val trackService by inject<TrackService>()

    /**
     * Created on first use in onViewCreated, so it binds to that thread's looper; its pending
     * slide-in is dropped in onDestroyView.
     */
    private val slideInHandler by lazy { Handler() }

    /**
     * Assigned by the host; when null, closing still clears the Router stack but reports nothing.
     */
    var listener: Listener? = null

    lateinit var parentContainer: ViewGroup
    /**
     * The card whose visibility change the Slide transition animates; it is assigned while the
     * view is built, before any animation can read it.
     */
    lateinit var contentContainer: ViewGroup

    /**
     * Faded separately by an animator when a slide starts, since the Slide transition only moves
     * the card.
     */
    lateinit var backgroundView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = UI {
            frameLayout {

                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // A clickable root takes every tap on the overlay, so touches do not reach views
                // underneath.
                isClickable = true
                isFocusable = true

                backgroundView = view {
                    // Starts fully transparent so the backdrop appears together with the card
                    // rather than before it.
                    alpha = 0f
                    setBackgroundColor(Color.parseColor("#b3000000"))
                }

                // A tap on any part of the overlay outside the card closes it as a dismissal.
                onSingleClick {
                    processClose {
                        listener?.onDismiss()
                        (activity as? Router)?.clearStackFragment()
                    }
                }

                verticalLayout {
                    // Starting as gone lets the first transition to visible play as a slide-in
                    // from the bottom edge.
                    gone()
                    // The card consumes its own taps, so tapping inside it does not trigger the
                    // root's dismiss handler.
                    isClickable = true
                    isFocusable = true
                    background = ContextCompat.getDrawable(context, R.drawable.rect_white_16dp)

                    imageView {
                        adjustViewBounds = true
                        setImageResource(R.drawable.img_daily_pack_taken)

                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = requireActivity().dip(16)
                            val horizontal = requireActivity().dip(56)
                            leftMargin = horizontal
                            rightMargin = horizontal
                        }
                    }

                    textView {
                        text = string(R.string.daily_pack_already_taken_screen_title)
                        textSize = 20f
                        textColor = colorRes(R.color.black)
                        typeface = font(R.font.roboto_bold)
                        gravity = Gravity.CENTER_HORIZONTAL

                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = requireActivity().dip(16)
                            val horizontal = requireActivity().dip(40)
                            leftMargin = horizontal
                            rightMargin = horizontal
                        }
                    }

                    textView {
                        text = string(R.string.daily_pack_already_taken_screen_desc)
                        textSize = 15f
                        textColor = colorRes(R.color.warm_grey)
                        typeface = font(R.font.roboto)
                        gravity = Gravity.CENTER_HORIZONTAL

                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = requireActivity().dip(12)
                            val horizontal = requireActivity().dip(40)
                            leftMargin = horizontal
                            rightMargin = horizontal
                        }
                    }

                    button {
                        text = string(R.string.common_got_it)
                        textSize = 17f
                        textColor = colorRes(R.color.ultra)
                        typeface = font(R.font.roboto_bold)
                        isAllCaps = false
                        gravity = Gravity.CENTER
                        backgroundResource = getSelectableItemBackgroundResource()

                        // The same close path as the backdrop, but it reports onClickGotIt instead
                        // of onDismiss.
                        onSingleClick {
                            processClose {
                                listener?.onClickGotIt()
                                (activity as? Router)?.clearStackFragment()
                            }
                        }

                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            val vertical = requireActivity().dip(24)

                            topMargin = vertical
                            bottomMargin = vertical

                            val horizontal = requireActivity().dip(16)

                            leftMargin = horizontal
                            rightMargin = horizontal
                        }
                    }
                }.lparams {
                    val horizontal = requireActivity().dip(12)

                    leftMargin = horizontal
                    rightMargin = horizontal
                    gravity = Gravity.CENTER
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }.apply {
                    contentContainer = this
                }

            }.apply {
                parentContainer = this
            }
        }.view

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.parent as? ViewGroup)?.let {
            // The slide-in is posted with a 1000 ms delay. If the view has no parent ViewGroup,
            // nothing is posted, and the card stays gone with the backdrop transparent.
            slideInHandler.postDelayed({
                playSlideAnimation(false, it) {}
            }, 1000)
        }
        // The result callback is only passed to enqueue, so nothing here waits on the tracking
        // request.
        trackService.trackEvent("pageview_dailyFeaturesPackAlreadyTaken").enqueue(TrackingRequestCallback)
    }

    override fun onDestroyView() {
        // Clearing all pending callbacks stops a delayed slide-in from touching views that have
        // already been torn down.
        slideInHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // Slides the content out, then runs the action.
    private fun processClose(action: () -> Unit) {
        (view?.parent as? ViewGroup)?.let {
            // When the view or its parent is missing, no animation plays and the action never
            // runs, so neither the listener nor the Router is called.
            playSlideAnimation(true, it, action)
        }
    }

    /**
     * Works by having TransitionManager record the container's state, then changing the card's
     * visibility, which the Slide turns into a 300 ms move from or to the bottom with a slight
     * overshoot. The first listener calls onAnimationFinish at the end, and the second starts a
     * 200 ms backdrop fade when the slide begins. For a close, the fade goes to alpha 0 and the
     * card becomes invisible; for an open, the fade goes to alpha 1 and the card becomes visible.
     */
    fun playSlideAnimation(isCloseAnimation: Boolean, container: ViewGroup, onAnimationFinish: () -> Unit) {
        val slide = Slide(Gravity.BOTTOM).apply {
            addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    // Only onTransitionEnd runs the finish action, so a cancelled slide leaves the
                    // close action unrun.
                    onAnimationFinish()
                }

                override fun onTransitionResume(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionStart(transition: Transition) {}
            })
            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    backgroundView.animate()
                        .alpha(if (isCloseAnimation) 0f else 1f)
                        .setDuration(200)
                        .start()
                }

                override fun onTransitionResume(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionEnd(transition: Transition) {}
                override fun onTransitionCancel(transition: Transition) {}
            })

            // A tension of 0.9 makes the card travel slightly past its final position and settle
            // back.
            interpolator = OvershootInterpolator(0.9f)
            duration = 300
        }

        // This must come before the visibility change below; otherwise the change is applied at
        // once with no animation.
        TransitionManager.beginDelayedTransition(container, slide)
        // Closing uses invisible rather than gone, so the card keeps its place in the layout while
        // it slides out.
        if (isCloseAnimation) contentContainer.invisible() else contentContainer.visible()
    }

    companion object
}
