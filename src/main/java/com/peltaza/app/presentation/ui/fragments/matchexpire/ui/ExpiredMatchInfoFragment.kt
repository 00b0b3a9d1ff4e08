/*
 * Builds a full-screen info dialog in code with Anko: a dimming backdrop image behind a scrollable
 * white card that holds an alarm-clock emoji, a title, a description and a confirm button.
 * onCreateView creates the views and stores the backdrop and the card container in lateinit
 * fields. onViewCreated then starts an entrance animation on the container, so the two must run in
 * that order, which the fragment lifecycle provides. When the animation starts, the backdrop fades
 * in from transparent. Tapping the button only calls onGotItListener, and the fragment does
 * nothing else on its own.
 */
package com.peltaza.app.presentation.ui.fragments.matchexpire.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.visible
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ExpiredMatchInfoFragment : BatyaFragment() {

    /**
     * Set in onCreateView and read in onViewCreated; reading either lateinit field before
     * onCreateView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var ivBackground: ImageView
    private lateinit var vgContentContainer: ViewGroup
    /**
     * Holds the root frame once onCreateView has run, and stays null before that.
     */
    var vgRootView: ViewGroup? = null
    /**
     * Defaults to a no-op, so a tap on the button before a caller assigns a callback does nothing.
     */
    var onGotItListener: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return UI {
            // The root fills its parent, so the backdrop covers the whole area behind the card.
            vgRootView = frameLayout {
                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

                ivBackground = imageView {
                    backgroundColor = Color.parseColor("#b3000000")
                    // Starts fully transparent so the backdrop can fade in when the card's
                    // entrance animation begins.
                    alpha = 0f
                }.lparams(matchParent, matchParent)

                // The scroll view keeps the whole card reachable when its content is taller than
                // the available space, for example with large font sizes.
                vgContentContainer = scrollView {
                    // The outer column centres the card inside the scroll view, and the inner
                    // column carries the rounded white background and the content.
                    verticalLayout {
                        verticalLayout {
                            background = ContextCompat.getDrawable(context, R.drawable.rect_white_16dp)
                            textView {
                                text = "⏰"
                                textSize = 80.0f
                                textColor = colorRes(R.color.black)
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(32)
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                            textView {
                                text = string(R.string.match_expire_info_dialog_title)
                                textSize = 20.0f
                                textColor = colorRes(R.color.black)
                                typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
                                gravity = Gravity.CENTER
                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(8)
                                horizontalMargin = dip(24)
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                            textView {
                                text = string(R.string.match_expire_info_dialog_desc)
                                textSize = 15.0f
                                textColor = colorRes(R.color.warm_grey)
                                typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                                // Adds 7 pixels of extra space between lines and keeps the
                                // line-height multiplier at 1.
                                setLineSpacing(7f, 1f)
                                gravity = Gravity.CENTER
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(16)
                                horizontalMargin = dip(24)
                                gravity = Gravity.START
                            }
                            button {
                                isClickable = true
                                backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.selector_btn_violet_solid)
                                text = string(R.string.common_got_it)
                                textSize = 17f
                                typeface = Typeface.create("sans-serif", Typeface.BOLD)
                                textColor = colorRes(R.color.white)
                                gravity = Gravity.CENTER
                                setAllCaps(true)

                                // Only forwards the tap to onGotItListener.
                                onSingleClick { onGotItListener() }
                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(39)
                                horizontalMargin = dip(16)
                                bottomMargin = dip(16)
                                gravity = Gravity.CENTER
                            }
                        }.lparams(wrapContent, wrapContent) {
                            horizontalMargin = dip(12)
                            gravity = Gravity.CENTER
                        }
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(matchParent, matchParent)
            }
        }.view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is attached before startAnimation is called, so onAnimationStart fires for
        // this run.
        val anim = AnimationUtils.loadAnimation(context, R.anim.compat_quiz_dialog_enter_from_bott)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {
                // Fades the backdrop from alpha 0 to 1 over 150 ms, in step with the card
                // appearing.
                ivBackground.animate().alpha(1f).setDuration(150).start()
                // Showing the container inside the start callback makes it appear exactly when its
                // animation begins.
                vgContentContainer.visible()
            }

            override fun onAnimationRepeat(animation: Animation?) {}

        })

        // Only the card container is animated here; the backdrop is animated separately through
        // the listener above.
        vgContentContainer.startAnimation(anim)
    }

    /**
     * Returns true on every call and does no other work.
     */
    override fun onCloseClick(): Boolean {
        return true
    }
}
