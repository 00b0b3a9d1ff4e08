/*
 * Shows an editable compatibility quiz as a RecyclerView list that mixes String section titles
 * with question cards, each card holding a radio group of answers. Each list element picks its row
 * type by its runtime class. onCreateViewHolder builds the matching Anko component, and
 * onBindViewHolder fills it in. For a question, the radio group is cleared and rebuilt on every
 * bind from the question's answers. Checking an answer reports the question and the chosen answer
 * through Listener.onAnswerClick.
 */
package com.peltaza.app.compatibility.presentation.edit.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.selectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.widget.Corner

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._RadioGroup
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The items list is heterogeneous: Question elements become cards, String elements become titles,
 * and anything else gets an empty view.
 */
class CompatQuizAnswersEditAdapter(
    var items: ArrayList<Any>,
    val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onAnswerClick(question: CompatQuizQuestionsResponse.Question, answer: CompatQuizQuestionsResponse.Answer)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The ID is the element's hashCode. A position past the end yields null, whose hashCode is 0,
     * so equal elements share an ID.
     */
    override fun getItemId(position: Int): Long = items.getOrNull(position).hashCode().toLong()

    /**
     * The numbers returned here must match the branches in onCreateViewHolder. For example, a
     * String at position 0 gives 2, which creates a TitleVH.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = items.getOrNull(position)) {
            is CompatQuizQuestionsResponse.Question -> 1
            is String -> 2
            else -> -1
        }

    override fun onCreateViewHolder(recycleView: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            1 -> {
                val component = QuestionView()
                val view = component.createView(AnkoContext.createReusable(recycleView.context, recycleView, false))

                QuestionVH(component, view, listener)
            }
            2 -> {
                val component = TitleView()
                val view = component.createView(AnkoContext.createReusable(recycleView.context, recycleView, false))

                TitleVH(component, view)
            }
            else -> {
                // Unknown types get a bare empty View, so an unexpected element takes up a row
                // without drawing anything.
                val ankoContext = AnkoContext.createReusable(recycleView.context, recycleView, false)
                with(ankoContext) {
                    EmptyVH(
                        view {
                        }
                    )
                }
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch also checks the holder class, so a mismatched holder is left untouched
        // instead of throwing a cast error.
        when (val item = items.getOrNull(position)) {
            is String -> {
                if (holder is TitleVH) {
                    with(holder) {
                        component.tvTitle.text = item
                    }
                }
            }
            is CompatQuizQuestionsResponse.Question -> {
                if (holder is QuestionVH) {
                    with(holder) {
                        component.tvQuestion.text = item.text
                        // clearCheck runs while the old listeners are still attached, but
                        // unchecking passes false, so onAnswerClick is not fired. Detaching the
                        // listeners afterwards stops buttons from a previous binding, which still
                        // capture an older question and answer, from reporting anything.
                        component.rgAnswers.clearCheck()
                        component.rgAnswers.children.filterIsInstance<RadioButton>().forEach {
                            it.setOnCheckedChangeListener(null)
                        }
                        // Recycled holders may carry another question's answers, so the group is
                        // emptied before it is rebuilt.
                        component.rgAnswers.removeAllViews()

                        // Each answer adds a button followed by a divider, except after the last
                        // answer. Three answers therefore give five children: button, divider,
                        // button, divider, button.
                        item.answers.forEachIndexed { index, answer ->
                            val isNotLast = index < item.answers.size - 1

                            with(component.rgAnswers) {
                                val button = radioButton {
                                    textSize = 15.toFloat()
                                    textColor = colorRes(R.color.black)
                                    typeface = font(R.font.roboto)
                                    leftPadding = dip(12)
                                    backgroundResource = selectableItemBackgroundBorderlessResource
                                }.lparams(matchParent, wrapContent) {
                                    dip(16).apply {
                                        leftMargin = this
                                        rightMargin = this
                                        topMargin = this
                                        bottomMargin = this
                                    }
                                }

                                // Divider between answers, skipped after the last one
                                if (isNotLast) {
                                    view {
                                        backgroundColor = color("#d9d9d9")
                                    }.lparams(matchParent, dip(0.5f))
                                }

                                button.text = answer.text
                                // The saved selection is restored before the listener is attached,
                                // so rebinding does not report a click. A null isSelected shows as
                                // unchecked.
                                button.isChecked = answer.isSelected ?: false
                                // Only the transition to checked is reported. The button that the
                                // RadioGroup unchecks in response passes false and is ignored.
                                button.setOnCheckedChangeListener { _, isChecked ->
                                    if (isChecked) listener.onAnswerClick(item, answer)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the QuestionView so onBindViewHolder can reach its question text and radio group.
     */
    class QuestionVH(
        var component: QuestionView,
        view: View,
        var listener: Listener
    ): RecyclerView.ViewHolder(view)

    /**
     * Keeps the TitleView so onBindViewHolder can set the title text.
     */
    class TitleVH(var component: TitleView, view: View): RecyclerView.ViewHolder(view)

    class EmptyVH(view: View): RecyclerView.ViewHolder(view)

    /**
     * Builds the section title row: a single text view inside a FrameLayout, aligned to the start
     * with side margins.
     */
    class TitleView: AnkoComponent<ViewGroup> {
        lateinit var tvTitle: TextView

        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            frameLayout {
                tvTitle = textView {
                    // The tag lets the text view be found by tag as well as through the tvTitle
                    // field.
                    tag = "tvTitle"

                    textSize = 15.toFloat()
                    textColor = colorRes(R.color.black)
                    typeface = font(R.font.roboto_medium)
                    gravity = Gravity.START
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(24)
                    bottomMargin = dip(4)
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    gravity = Gravity.START
                }
            }
        }
    }

    /**
     * Builds a white card with rounded corners and a hairline stroke: the question text, a
     * divider, then the answer radio group. Its fields are assigned inside createView, so they
     * must not be read before createView has run.
     */
    class QuestionView: AnkoComponent<ViewGroup> {
        lateinit var tvQuestion: AppCompatTextView
        lateinit var rgAnswers: _RadioGroup

        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            verticalLayout {
                // The root gets its own LinearLayout params with a 16dp top margin, which spaces
                // the cards apart in the list.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dip(16)
                }

                // The elevation casts a shadow under the card's rounded background drawable.
                elevation = dip(4).toFloat()

                backgroundDrawable = createDrawable {
                    stateColor = colorRes(R.color.white)
                    // All four corners are enabled, so every corner of the card is rounded with an
                    // 8dp radius.
                    stateCorners = Corner().apply {
                        radius = dip(8).toFloat()
                        tl = true
                        tr = true
                        bl = true
                        br = true
                    }
                    stateStrokeWidth = dip(0.5f)
                    stateStrokeColor = color("#d9d9d9")
                }

                // With a theme of 0, the AppCompatTextView is built with the current context and
                // no theme wrapper.
                tvQuestion = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textSize = 20.toFloat()
                    textColor = colorRes(R.color.black)
                    typeface = font(R.font.roboto_bold)
                }.lparams(matchParent, wrapContent) {
                    dip(16).apply {
                        leftMargin = this
                        rightMargin = this
                        topMargin = this
                        bottomMargin = this
                    }
                }

                view {
                    backgroundColor = color("#d9d9d9")
                }.lparams(matchParent, dip(0.5f))

                // The group is created empty; onBindViewHolder adds the answer buttons and
                // dividers for each bound question.
                rgAnswers = radioGroup {
                    orientation = RadioGroup.VERTICAL
                }
            }
        }
    }
}
