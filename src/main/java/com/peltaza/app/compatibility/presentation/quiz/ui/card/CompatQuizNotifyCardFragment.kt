/*
 * Shows a card that asks the user to turn on notifications, with a bell emoji, a title, a
 * description and a "continue" button. A second "notify me" button is added only when the push
 * flag from the arguments is false. The layout is built in code with Anko rather than inflated
 * from XML. A half-transparent rounded grey frame sits behind a white inner container, and the
 * text and buttons are stacked vertically inside it. Button clicks do nothing themselves; they
 * pass a CardAction to the externally set actionListener.
 */
package com.peltaza.app.compatibility.presentation.quiz.ui.card

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.compatibility.presentation.quiz.mvp.CompatQuizView
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.selectableItemBackgroundResource
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.widget.CornersFrameLayout

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class CompatQuizNotifyCardFragment : Fragment() {

    /**
     * Read once, on first access during onCreateView, and cached after that. Missing arguments or
     * a missing key both give false, so in that case the "notify me" button is shown.
     */
    private val isPushEnabled by lazy { arguments?.getBoolean(ARG_TAG_IS_PUSH_ENABLED, false) ?: false }

    /**
     * Nullable and assigned from outside. While it is null, both buttons still respond to taps,
     * but the actions go nowhere.
     */
    var actionListener: CompatQuizView.CardActionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = UI {
            frameLayout {
                lparams(matchParent, wrapContent)
                // Both gradient stops are the same colour, so the fill is a solid grey that exists
                // only to carry the rounded corners and the alpha.
                background = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(colorRes(R.color.grey_5), colorRes(R.color.grey_5))
                ).apply {
                    cornerRadius = dip(8f).toFloat()
                    // Alpha runs from 0 to 255, so 128 draws the grey backing at roughly half
                    // opacity.
                    alpha = 128
                }

                // The elevation shadow follows the outline of this frame's rounded background
                // drawable.
                elevation = dip(4).toFloat()

                ankoView({ CornersFrameLayout(it) }, theme = 0) {
                    lparams(matchParent, wrapContent)
                    setCorners(8f)
                    backgroundColor = Color.WHITE

                    verticalLayout {

                        textView {
                            // Tags let other code find these views with findViewWithTag, since no
                            // IDs are assigned.
                            tag = "tvEmojiIcon"
                            text = "🔔"
                            textSize = 64f
                            textColor = Color.BLACK
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(32)
                            bottomMargin = dip(17)
                            gravity = android.view.Gravity.CENTER_HORIZONTAL
                        }

                        textView {
                            tag = "tvTitle"
                            text = string(R.string.common_ooops)
                            textSize = 24f
                            textColor = Color.BLACK
                            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                            gravity = Gravity.CENTER
                        }.lparams(matchParent, wrapContent) {
                            gravity = android.view.Gravity.CENTER_HORIZONTAL
                            leftMargin = dip(24)
                            rightMargin = dip(24)
                        }

                        textView {
                            tag = "tvDesc"
                            text = string(R.string.compat_quiz_quiz_notify_desc)
                            textSize = 15f
                            textColor = ContextCompat.getColor(context, R.color.warm_grey)
                            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                            setLineSpacing(5F, 1F)
                            // TextViewCompat.setLineHeight works out its own extra spacing from
                            // the font metrics and applies it through setLineSpacing. This
                            // replaces the 5f extra set on the line above, so each line ends up
                            // 20dp tall.
                            TextViewCompat.setLineHeight(this, dip(20))
                            gravity = Gravity.CENTER_HORIZONTAL
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(24)
                            rightMargin = dip(24)
                            bottomMargin = dip(32)
                        }

                        // Kept in a local variable so the "notify me" click handler can change
                        // this button's margins later.
                        val btnContinue = button {
                            background = ContextCompat.getDrawable(context, R.drawable.selector_btn_violet_solid)
                            isClickable = true
                            text = string(R.string.compat_quiz_quiz_dialog_btn_continue_quiz)
                            textSize = 17f
                            typeface = Typeface.create("sans-serif", Typeface.BOLD)
                            textColor = colorRes(R.color.white)
                            gravity = Gravity.CENTER
                            setAllCaps(true)
                            onSingleClick { actionListener?.onAction(CompatQuizView.CardAction.NotifyContinueAction) }
                        }.lparams(matchParent, wrapContent) {
                            horizontalMargin = dip(24)
                            // With push enabled there is no second button, so the continue button
                            // needs its own 16dp bottom spacing. Without push, the spacing comes
                            // from the next button's 12dp top margin instead.
                            if (isPushEnabled) bottomMargin = dip(16)
                            gravity = Gravity.CENTER
                        }

                        if (!isPushEnabled) {
                            button {
                                isClickable = true
                                backgroundResource = selectableItemBackgroundResource
                                text = string(R.string.common_notify_me)
                                setAllCaps(true)
                                textSize = 17f
                                typeface = Typeface.create("sans-serif", Typeface.BOLD)
                                textColor = colorRes(R.color.warm_grey)
                                gravity = Gravity.CENTER
                                onSingleClick {
                                    actionListener?.onAction(CompatQuizView.CardAction.NotifyMeAction)
                                    // gone() hides the button, so the surrounding layout no longer
                                    // keeps its 12dp top and 16dp bottom margins, and it cannot be
                                    // tapped again.
                                    gone()
                                    // Without the "notify me" button the continue button needs its own bottom spacing
                                    val params = btnContinue.layoutParams as LinearLayout.LayoutParams
                                    params.bottomMargin = dip(16)
                                    // Setting layoutParams again is what triggers a relayout;
                                    // changing the margin on the existing object alone would not
                                    // show until the next layout pass.
                                    btnContinue.layoutParams = params
                                }
                            }.lparams(wrapContent, wrapContent) {
                                // These values replace the wrapContent arguments passed to
                                // lparams, so the button actually spans the full width.
                                width = matchParent
                                height = wrapContent

                                topMargin = dip(12)
                                bottomMargin = dip(16)
                                horizontalMargin = dip(24)

                                gravity = Gravity.CENTER
                            }
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, wrapContent)

            }
        }
        // The UI builder returns an AnkoContext, and its view is the outer frameLayout.
        return root.view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports this screen to analytics each time the view is created, including when the
        // fragment is recreated.
        AnalyticsLogger.setCurrentScreen(activity, "CompatQuizNotifyCardFragment")
    }

    companion object {

        /**
         * Bundle key for the boolean that decides whether the "notify me" button is built.
         */
        private const val ARG_TAG_IS_PUSH_ENABLED = "ARG_TAG_IS_PUSH_ENABLED"
    }
}
