/*
 * Builds one quiz question card in code with Anko: a coloured top panel holding a count label and
 * the question text, above a white panel with one tappable row per answer and thin dividers
 * between the rows. The question, its number and the total arrive through the arguments Bundle
 * that newInstance fills, and the three lazy properties read them back while the view is built. A
 * tap on an answer sends the question and that answer to actionListener, but only while
 * isAnswerSelected is still false. The screen name goes to analytics after the view exists.
 */
package com.peltaza.app.compatibility.presentation.quiz.ui.card

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse
import com.peltaza.app.compatibility.presentation.quiz.mvp.CompatQuizView
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.widget.CornersFrameLayout
import com.peltaza.app.ui.widget.RoundedCornersParams
import java.util.Collections
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.UI

class CompatQuizQuestionCardFragment : Fragment() {

    /**
     * Null when arguments are missing or hold no question under this key; the view code then shows
     * no question text and builds no answer rows, because every access goes through a safe call.
     */
    private val question by lazy { arguments?.getParcelable<CompatQuizQuestionsResponse.Question>(ARG_TAG_QUESTION) }
    /**
     * Falls back to 0 when arguments are null, and getInt also returns 0 for a missing key, so the
     * label can read "0/0".
     */
    private val questionNumber by lazy { arguments?.getInt(ARG_TAG_QUESTION_NUMBER) ?: 0 }
    private val questionTotalCount by lazy { arguments?.getInt(ARG_TAG_QUESTION_TOTAL_COUNT) ?: 0 }

    /**
     * Set by the host. If it is null, a tap still sets isAnswerSelected, so that tap's answer is
     * lost.
     */
    var actionListener: CompatQuizView.CardActionListener? = null
    /**
     * The first answer tap sets this to true and later taps do nothing. Only code outside this
     * class can set it back to false to allow another answer.
     */
    var isAnswerSelected = false

    companion object {
        private const val ARG_TAG_QUESTION = "ARG_TAG_QUESTION"
        private const val ARG_TAG_QUESTION_NUMBER = "ARG_TAG_QUESTION_NUMBER"
        private const val ARG_TAG_QUESTION_TOTAL_COUNT = "ARG_TAG_QUESTION_TOTAL_COUNT"

        /**
         * Use this factory so that the Bundle keys match the ones the lazy properties read.
         * Otherwise the card shows no question and counts of 0.
         */
        fun newInstance(
            question: CompatQuizQuestionsResponse.Question,
            questionNumber: Int,
            questionTotalCount: Int
        ): CompatQuizQuestionCardFragment {
            val fragment = CompatQuizQuestionCardFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_TAG_QUESTION, question)
                putInt(ARG_TAG_QUESTION_NUMBER, questionNumber)
                putInt(ARG_TAG_QUESTION_TOTAL_COUNT, questionTotalCount)
            }
            return fragment
        }
    }

    /**
     * Five fixed colours. Each onCreateView shuffles this same list in place, so its order changes
     * across calls.
     */
    private var cardColors = arrayListOf(
        Color.parseColor("#99F72D"),
        Color.parseColor("#135BFE"),
        Color.parseColor("#D12B84"),
        Color.parseColor("#2BD1D0"),
        Color.parseColor("#EF8C1F")
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        UI {
            verticalLayout {
                tag = "vgRoot"
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // With a weight sum of 1 and weight 1 on the top panel, the question panel takes
                // whatever height the layout leaves over.
                weightSum = 1f

                // Both gradient stops are the same colour, so the fill is flat grey. Alpha 128 of
                // 255 makes it about half transparent behind the rounded 8dp corners.
                background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        colorRes(R.color.grey_5),
                        colorRes(R.color.grey_5)
                    )
                ).apply {
                    cornerRadius = dip(8).toFloat()
                    alpha = 128
                }
                elevation = dip(4).toFloat()

                Collections.shuffle(cardColors)
                // random() picks one element of the list, so colorIndex holds an ARGB colour, not
                // an index. The frame and the inner container both paint it.
                val colorIndex = cardColors.random()

                ankoView({ CornersFrameLayout(it) }, theme = 0) {
                    setBackgroundColor(colorIndex)
                    verticalLayout {
                        tag = "vgQuestionContainer"
                        setBackgroundColor(colorIndex)

                        textView {
                            tag = "tvQuestionCount"
                            // For example, a required question 3 of 10 shows the required label
                            // followed by " 3/10". Any other question, including a null one, uses
                            // the additional label.
                            text = string(
                                if (question?.isRequired == true) R.string.compat_quiz_quiz_question_card_required_count_text
                                else R.string.compat_quiz_quiz_question_card_additional_count_text
                            ).toString() + " " + questionNumber + "/" + questionTotalCount
                            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                            textSize = 12f
                            setTextColor(Color.WHITE)
                            alpha = .8f
                        }.lparams(width = wrapContent, height = wrapContent) {
                            gravity = Gravity.END
                            margin = dip(16)
                        }

                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            tag = "tvQuestionText"
                            // The minimum height of 152dp and the 4 minimum lines reserve room
                            // even for short questions. The autosize call then shrinks long text
                            // from 32sp down to 12sp in 1sp steps.
                            minimumHeight = dip(152)
                            minLines = 4
                            text = question?.text
                            textSize = 32f
                            typeface = Typeface.create("sans-serif", Typeface.BOLD)
                            setTextColor(Color.WHITE)
                            gravity = Gravity.START or Gravity.CENTER
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, 32, 1, TypedValue.COMPLEX_UNIT_SP)
                        }.lparams(width = ViewGroup.LayoutParams.MATCH_PARENT) {
                            topMargin = dip(12)
                            leftMargin = dip(16)
                            rightMargin = dip(16)
                            bottomMargin = dip(20)
                        }
                    }
                    // Only the top corners are rounded, so this panel meets the answers panel
                    // below with square edges.
                    setCorners(RoundedCornersParams(dip(8).toFloat(), topLeft = true, topRight = true, bottomRight = false, bottomLeft = false))
                }.lparams(
                    width = ViewGroup.LayoutParams.MATCH_PARENT,
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                ) {
                    weight = 1f
                }

                ankoView({ CornersFrameLayout(it) }, theme = 0) {
                    setBackgroundColor(Color.WHITE)

                    verticalLayout {
                        tag = "vgAnswersContainer"

                        // The weight sum equals the number of answers, and each row has weight 1,
                        // so the rows share the space evenly. With no answers the sum falls back
                        // to 1.
                        weightSum = question?.answers?.size?.toFloat() ?: 1f

                        question?.answers?.forEachIndexed { index, answer ->
                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                tag = "tvAnswer$index"
                                isClickable = true
                                isFocusable = true
                                verticalPadding = dip(8)
                                horizontalPadding = dip(16)
                                setBackgroundResource(getSelectableItemBackgroundResource())
                                text = answer.text
                                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                                setTextColor(Color.BLACK)
                                textSize = 15f
                                setLineSpacing(5f, 1f)
                                gravity = Gravity.START or Gravity.CENTER

                                // Fewer lines per answer on short screens
                                val maxLines = if (context.isLowScreenHeight()) 2 else 3
                                setLines(maxLines)
                                this.maxLines = maxLines
                                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 1, 15, 1, TypedValue.COMPLEX_UNIT_SP)

                                onSingleClick {
                                    // This check makes the first accepted tap the only one
                                    // reported. The question passed on may be null.
                                    if (!isAnswerSelected) {
                                        isAnswerSelected = true
                                        actionListener?.onAction(CompatQuizView.CardAction.Answer(question, answer))
                                    }
                                }
                            }.lparams(
                                width = ViewGroup.LayoutParams.MATCH_PARENT,
                                height = dip(if (context.isLowScreenHeight()) 52 else 68)
                            ) {
                                weight = 1f
                            }

                            // Dividers go only between rows. For 3 answers, one follows index 0
                            // and one follows index 1, and none follows the last row.
                            if (index < (question?.answers?.size ?: 0) - 1) {
                                view {
                                    backgroundColorResource = R.color.grey_4
                                }.lparams(
                                    width = ViewGroup.LayoutParams.MATCH_PARENT,
                                    height = context.dip(1)
                                )
                            }
                        }
                    }

                    // Only the bottom corners are rounded, which mirrors the top panel so that the
                    // two read as one card.
                    setCorners(RoundedCornersParams(dip(8).toFloat(), topLeft = false, topRight = false, bottomRight = true, bottomLeft = true))
                }.lparams(
                    width = ViewGroup.LayoutParams.MATCH_PARENT,
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                )

            }

        }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs each time the view is created, so one fragment can log the screen more than
        // once.
        AnalyticsLogger.setCurrentScreen(activity, "CompatQuizQuestionCardFragment")
    }
}
