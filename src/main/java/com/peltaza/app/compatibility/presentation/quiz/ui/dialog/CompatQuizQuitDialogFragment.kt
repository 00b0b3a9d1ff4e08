/*
 * Shows a full-screen prompt over a dimmed backdrop that asks the user whether to continue or quit
 * the quiz. newInstance stores the variant key in the arguments and sets the listener.
 * onCreateView builds the view tree in code and uses that key to pick the emoji, title and
 * description, and onViewCreated then plays the entry animation. Each button pops the fragment
 * through the hosting Router, when the activity is one, and then reports the choice to the
 * listener; quitting first slides the dialog out and reports only when the slide ends.
 */
package com.peltaza.app.compatibility.presentation.quiz.ui.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.transition.Slide
import android.transition.Transition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.presentation.ui.routing.Router

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Dialog-style fragment with two variants chosen by the type argument and two outcomes reported
 * through Listener.
 */
class CompatQuizQuitDialogFragment : BatyaFragment() {

    /**
     * Resolved once, on first access in onCreateView. A missing argument, or a null passed to
     * newInstance, falls back to TYPE_ANSWERS_MORE, and any other string selects the
     * required-answers texts.
     */
    private val type: String by lazy {
        arguments?.getString(ARG_TAG_TYPE) ?: TYPE_ANSWERS_MORE
    }

    /**
     * Full-size dimming layer. It starts fully transparent, onViewCreated fades it in, and the
     * quit transition fades it out.
     */
    lateinit var ivBackground: ImageView
    /**
     * Nullable: with no listener set, both buttons still pop the fragment but report nothing.
     */
    var listener: Listener? = null
    /**
     * Scroll view holding the card; the enter animation runs on this view alone.
     */
    lateinit var vgContentContainer: ViewGroup
    /**
     * Outermost frame. The quit button hides it inside a delayed transition so the slide covers
     * the whole dialog.
     */
    lateinit var vgRootView: ViewGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return UI {
            vgRootView = frameLayout {
                // All three texts use the same two-way test on type, so the emoji, title and
                // description always belong to the same variant.
                val emoji = if (type == TYPE_ANSWERS_MORE) "\u26a0\ufe0f" else "\ud83e\udd1a\ufe0f"
                val title = if (type == TYPE_ANSWERS_MORE) string(R.string.compat_quiz_quiz_answer_more_dialog_title)
                else string(R.string.compat_quiz_quiz_required_answers_need_dialog_title)
                val desc = if (type == TYPE_ANSWERS_MORE) string(R.string.compat_quiz_quiz_answer_more_dialog_desc)
                else string(R.string.compat_quiz_quiz_required_answers_need_dialog_desc)

                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

                // Added before the scroll view, so it is drawn beneath the card and dims
                // everything behind it.
                ivBackground = imageView {
                    setBackgroundColor(Color.parseColor("#b3000000"))
                    alpha = 0f
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                }

                // A match-parent scroll view around a centred wrap-content column keeps a short
                // card centred and lets a tall card scroll on small screens.
                vgContentContainer = scrollView {
                    verticalLayout {
                        verticalLayout {
                            background = ContextCompat.getDrawable(context, R.drawable.rect_white_16dp)

                            textView(emoji) {
                                textSize = 80f
                                textColor = colorRes(R.color.black)
                                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                    topMargin = dip(32)
                                    gravity = android.view.Gravity.CENTER_HORIZONTAL
                                }

                            }

                            textView(title) {
                                textSize = 20f
                                textColor = colorRes(R.color.black)
                                typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
                                gravity = android.view.Gravity.CENTER
                                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                                    topMargin = dip(8)
                                    rightMargin = dip(24)
                                    leftMargin = dip(24)
                                    gravity = android.view.Gravity.CENTER_HORIZONTAL
                                }
                            }

                            textView(desc) {
                                textSize = 15f
                                textColor = colorRes(R.color.warm_grey)
                                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                                // Adds 7 extra pixels between lines and keeps the multiplier at 1,
                                // so the spacing does not scale with text size.
                                setLineSpacing(7f, 1f)
                                gravity = android.view.Gravity.CENTER
                                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                    topMargin = dip(8)
                                    rightMargin = dip(24)
                                    leftMargin = dip(24)
                                    gravity = android.view.Gravity.START
                                }
                            }

                            button {
                                isClickable = true
                                backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.selector_btn_violet_solid)
                                text = string(R.string.compat_quiz_quiz_dialog_btn_continue_quiz)
                                textSize = 17f
                                typeface = Typeface.create("sans-serif", Typeface.BOLD)
                                textColor = colorRes(R.color.white)
                                gravity = android.view.Gravity.CENTER
                                isAllCaps = true
                                // Dismisses at once with no exit animation. The stack is cleared
                                // first and then onContinueQuiz fires; if the activity is not a
                                // Router, only the listener call happens.
                                onSingleClick {
                                    (activity as? Router)?.clearStackFragment()
                                    listener?.onContinueQuiz()
                                }
                                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                                    topMargin = dip(24)
                                    rightMargin = dip(16)
                                    leftMargin = dip(16)
                                    gravity = android.view.Gravity.CENTER
                                }
                            }

                            button {
                                isClickable = true
                                backgroundResource = getSelectableItemBackgroundResource()
                                text = string(R.string.compat_quiz_quiz_dialog_btn_quit_quiz)
                                textSize = 17f
                                typeface = Typeface.create("sans-serif", Typeface.BOLD)
                                textColor = colorRes(R.color.grey)
                                gravity = android.view.Gravity.CENTER
                                isAllCaps = true
                                onSingleClick {
                                    val rootView = vgRootView
                                    val ivBg = ivBackground
                                    val isCloseAnimation = true
                                    // Called only from onTransitionEnd, so the fragment stays on
                                    // screen until the slide finishes, and onQuitQuiz runs after
                                    // the pop.
                                    val onAnimationFinish: () -> Unit = {
                                        (activity as? Router)?.clearStackFragment()
                                        listener?.onQuitQuiz()
                                    }

                                    // Slide the dialog out while fading the dimmed background
                                    val slide = Slide(android.view.Gravity.BOTTOM)
                                    // Only the start and end callbacks do work; the cancel, pause
                                    // and resume callbacks are empty.
                                    slide.addListener(object : Transition.TransitionListener {
                                        override fun onTransitionEnd(transition: Transition) {
                                            onAnimationFinish()
                                        }

                                        override fun onTransitionStart(transition: Transition) {
                                            // isCloseAnimation is set to true above, so the
                                            // backdrop fades to alpha 0 over 150 ms while the
                                            // content slides toward the bottom.
                                            val animator = if (isCloseAnimation) {
                                                ivBg.animate().alpha(0f)
                                            } else {
                                                ivBg.animate().alpha(1f)
                                            }
                                            animator.setDuration(150)
                                            animator.start()
                                        }

                                        override fun onTransitionCancel(transition: Transition) {
                                        }

                                        override fun onTransitionPause(transition: Transition) {
                                        }

                                        override fun onTransitionResume(transition: Transition) {
                                        }
                                    })
                                    // beginDelayedTransition records the current scene, and the
                                    // invisible() call on the next line is the change that the
                                    // Slide animates. Calling it after the visibility change would
                                    // skip the slide, and the end callback that reports the quit
                                    // depends on the transition running.
                                    TransitionManager.beginDelayedTransition(rootView, slide)
                                    rootView.invisible()
                                }
                                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                                    topMargin = dip(12)
                                    bottomMargin = dip(16)
                                    rightMargin = dip(16)
                                    leftMargin = dip(16)
                                    gravity = android.view.Gravity.CENTER
                                }

                            }

                            // Sizes the card to its content, with 12dp side margins, and centres
                            // it in the outer column.
                            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                rightMargin = dip(12)
                                leftMargin = dip(12)
                                gravity = android.view.Gravity.CENTER
                            }
                        }

                        // Centres the column inside the scroll view, so a card shorter than the
                        // screen sits in the middle.
                        layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                            gravity = android.view.Gravity.CENTER
                        }
                    }

                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                }

            }
        }.view
    }

    /**
     * Runs after onCreateView, so the lateinit view fields are already assigned here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val container = vgContentContainer
        val ivBg = ivBackground
        // Enter animation for the content, taken from a resource; its listener below also starts
        // the backdrop fade.
        val anim = AnimationUtils.loadAnimation(context, R.anim.compat_quiz_dialog_enter_from_bott)
        anim.setAnimationListener(object : Animation.AnimationListener{
            // The backdrop fade-in and the container's visibility both start when the entry
            // animation starts, so the dim layer and the card appear together.
            override fun onAnimationStart(animation: Animation?) {
                ivBg
                    .animate()
                    .alpha(1f)
                    .setDuration(150)
                    .start()

                container.visible()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

        })
        // Plays only on the content container; the backdrop is animated separately through its own
        // property animator.
        container.startAnimation(anim)
    }

    /**
     * Implemented by the caller to learn which button was pressed; each method is invoked after
     * the stack-clear attempt.
     */
    interface Listener {
        fun onContinueQuiz()
        fun onQuitQuiz()
    }

    companion object {
        /**
         * Private bundle key under which newInstance stores the variant and from which type reads
         * it.
         */
        private const val ARG_TAG_TYPE = "ARG_TAG_TYPE"
        const val TYPE_ANSWERS_MORE = "TYPE_ANSWERS_MORE"

        @JvmStatic
        fun newInstance(type: String?, listener: Listener?) = CompatQuizQuitDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TAG_TYPE, type)
            }
            this.listener = listener
        }
    }
}
