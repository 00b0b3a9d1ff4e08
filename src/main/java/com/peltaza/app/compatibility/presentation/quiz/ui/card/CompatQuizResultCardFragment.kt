/*
 * Builds the result card shown after a compatibility quiz, entirely in code with Anko: a rounded
 * white card over a half-transparent grey backing, holding a circular match progress bar, a
 * description and two buttons. The progress bar is exposed through a public field, and each button
 * tap is forwarded to the assigned CardActionListener as either ResultContinueAction or
 * ResultDetailsAction. Once the view exists, the screen name is reported to analytics.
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
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.compatibility.presentation.quiz.mvp.CompatQuizView
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.widget.CornersFrameLayout
import com.peltaza.app.ui.widget.progress.CompatQuizProgressBar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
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
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class CompatQuizResultCardFragment : Fragment() {

    /**
     * Assigned only while onCreateView builds the layout, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressBar: CompatQuizProgressBar
    /**
     * A plain field, so a fragment recreated by the system starts with null here until a listener
     * is set again; while null, both buttons do nothing because of the safe calls.
     */
    var actionListener: CompatQuizView.CardActionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return UI {
            frameLayout {
                lparams(matchParent, wrapContent)
                // Lets the inner card and its children draw past this frame's bounds instead of
                // being clipped.
                clipChildren = false
                // Both gradient stops use grey_5, so the result is a flat fill; alpha 128 out of
                // 255 makes it about half transparent, with 8dp rounded corners.
                backgroundDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(colorRes(R.color.grey_5), colorRes(R.color.grey_5))).apply {
                    cornerRadius = dip(8f).toFloat()
                    alpha = 128
                }
                // The 4dp elevation casts a shadow from the rounded background's outline.
                elevation = dip(4).toFloat()
                // Passing theme 0 tells Anko not to wrap the context in a theme for this view.
                ankoView({ CornersFrameLayout(it) }, theme = 0) {
                    lparams(matchParent, wrapContent)
                    clipChildren = false
                    corners = 8f
                    backgroundColor = Color.WHITE
                    verticalLayout {
                        clipChildren = false
                        progressBar = ankoView({ CompatQuizProgressBar(it) }, theme = 0) {
                            progressWidth = 12f
                            textSizeProgress = 28f
                            textSizeProgressPercentage = 16f
                            textSizeSecondary = 12f
                            textSecondary = string(R.string.common_match).toString()
                            colorInnerCircle = Color.WHITE
                            // Queues one redraw on the UI thread to run after the property
                            // assignments above.
                            post {
                                invalidate()
                            }
                        }.lparams(dip(115), dip(115)) {
                            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            verticalMargin = dip(24)
                        }
                        textView {
                            setTag("tvTitle")
                            setText(string(R.string.compat_quiz_quiz_result_desc))
                            textSize = 15f
                            textColor = ContextCompat.getColor(context, R.color.warm_grey)
                            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                            setLineSpacing(5f, 1f)
                            // setLineHeight computes its own extra spacing from the font metrics,
                            // so the 20dp line height decides the final spacing rather than the 5f
                            // set just before.
                            TextViewCompat.setLineHeight(this, dip(20))
                            gravity =  Gravity.CENTER_HORIZONTAL
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            horizontalMargin = dip(24)
                            bottomMargin = dip(32)
                        }

                        button {
                            backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.selector_btn_violet_solid)
                            isClickable = true
                            text = string(R.string.compat_quiz_quiz_dialog_btn_continue_quiz).toString()
                            textSize = 17f
                            typeface = Typeface.create("sans-serif", Typeface.BOLD)
                            textColor = colorRes(R.color.white)
                            gravity = Gravity.CENTER
                            setAllCaps(true)
                            // Sends ResultContinueAction to the listener, if one is set.
                            onSingleClick {
                                actionListener?.onAction(CompatQuizView.CardAction.ResultContinueAction)
                            }
                        }.lparams(matchParent, wrapContent) {
                            horizontalMargin = dip(24)
                            gravity = Gravity.CENTER
                        }

                        button {
                            isClickable = true
                            backgroundResource = getSelectableItemBackgroundResource()
                            text = string(R.string.compat_quiz_quiz_result_btn_check_details)
                            textSize = 17f
                            typeface = Typeface.create("sans-serif", Typeface.BOLD)
                            textColor = colorRes(R.color.warm_grey)
                            gravity = Gravity.CENTER
                            onSingleClick {
                                // Sends ResultDetailsAction to the listener, if one is set.
                                actionListener?.onAction(CompatQuizView.CardAction.ResultDetailsAction)
                            }
                        }.lparams(wrapContent, wrapContent) {
                            // Replaces the wrapContent width passed to lparams above, so the
                            // button spans the card minus its 24dp side margins.
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(12)
                            bottomMargin = dip(16)
                            horizontalMargin = dip(24)
                            gravity = Gravity.CENTER
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, wrapContent)
            }
        }.view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time a view is created, including when the fragment's view is rebuilt, so the
        // screen can be reported more than once per fragment instance.
        AnalyticsLogger.setCurrentScreen(activity, "CompatQuizResultCardFragment")
    }

    companion object
}
