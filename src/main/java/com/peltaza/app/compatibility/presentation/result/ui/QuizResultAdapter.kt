/*
 * Builds the rows of a compatibility quiz result list from code-built Anko layouts, one row layout
 * for each of the four CompatQuizResultModel.ListItem subtypes. getItemViewType turns the item's
 * subtype into an integer code. onCreateViewHolder uses that code to create the matching component
 * and holder. onBindViewHolder then fills that component's views from the item. Each component
 * stores its views in lateinit fields while createView runs, so a holder can only be bound after
 * its view is created. The answer-more row sends clicks back through the adapter's mutable
 * listener, which its inner component reads.
 */
package com.peltaza.app.compatibility.presentation.result.ui

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.compatibility.data.CompatQuizResultModel
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.string
import com.peltaza.app.ui.anko.AnkoHolderComponent
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.widget.progress.CompatQuizProgressBar
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.margin
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * The adapter reads items on every count and bind, so later changes to the list show only after
 * the usual RecyclerView notify calls. listener may be null, and then clicks on the answer-more
 * row do nothing.
 */
class QuizResultAdapter(
    val items: ArrayList<CompatQuizResultModel.ListItem>,
    var listener: CompatQuizResultFragment.Listener?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    /**
     * The codes 1 to 4 must match the cases in onCreateViewHolder. For example, a Details item at
     * any position gives 4, which creates a DetailsViewComponent. An out-of-range position
     * (getOrNull returns null) or any other subtype gives 0, which leads to an empty holder.
     */
    override fun getItemViewType(position: Int): Int =
        when (items.getOrNull(position)) {
            is CompatQuizResultModel.ListItem.Progress -> 1
            is CompatQuizResultModel.ListItem.AnswerMoreQuestions -> 2
            is CompatQuizResultModel.ListItem.Common -> 3
            is CompatQuizResultModel.ListItem.Details -> 4
            else -> 0
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // For an out-of-range position, item is null, no branch below matches, and the holder is
        // left as it is.
        val item = items.getOrNull(position)
        // Each branch checks the holder type and the item type together. A mismatched pair, such
        // as an EmptyVH, binds nothing instead of failing on a cast.
        when {
            holder is ProgressVH && item is CompatQuizResultModel.ListItem.Progress -> {
                holder.component.let {
                    // The value is read while binding, so the posted runnable sets this item's
                    // progress even though it runs later.
                    val progress = item.progress
                    // Progress is applied with a short delay after binding
                    it.progressBar.postDelayed({
                        // postDelayed takes milliseconds and runs the runnable through the
                        // progress bar's own handler on the main thread.
                        it.progressBar.setProgress(progress)
                    }, 250)
                }
            }

            holder is AnswerMoreViewVH && item is CompatQuizResultModel.ListItem.AnswerMoreQuestions -> {
                holder.component.let {
                    // A null avatar URL is turned into an empty string before it is passed to
                    // glide.
                    it.ivAvatar.glide(item.avatarUrl.orEmpty())
                    // The title resource gets two arguments after its id, the user name and then
                    // moreQuestionsCount, so its placeholders must be in that order.
                    it.tvTitle.text = holder.itemView.context.string(
                        item.textTitleResId,
                        item.userName,
                        item.moreQuestionsCount
                    )
                    it.tvAction.text = holder.itemView.context.string(item.textActionResId)
                }
            }

            holder is CommonVH && item is CompatQuizResultModel.ListItem.Common -> {
                holder.component.let {
                    it.tvTitle.text = it.tvTitle.string(item.title)
                    // Holders are recycled, so rows added by an earlier bind must be cleared.
                    // Without this, answers from other items would pile up under this title.
                    it.itemsContainer.removeAllViews()
                    // index is zero-based and shown as index + 1. For example, the third answer
                    // gets the badge "3".
                    item.items.forEachIndexed { index, answer ->
                        with(it.itemsContainer) {
                            // ankoView adds each new horizontal row straight into itemsContainer.
                            ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {
                                layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    // This puts a 20 dp gap below every answer row, including the
                                    // last one.
                                    bottomMargin = dip(20)
                                }

                                gravity = Gravity.CENTER_VERTICAL

                                textView {
                                    // The number badge draws its text centred on a circular
                                    // background.
                                    backgroundResource = R.drawable.bg_circle_light
                                    textColor = colorRes(R.color.black)
                                    textSize = 15F
                                    typeface = font(R.font.roboto_black)
                                    gravity = Gravity.CENTER
                                    text = (index + 1).toString()
                                }.apply {
                                    // The layout params are replaced after creation with a fixed
                                    // 24 by 24 dp square. Its 24 dp left margin lines up with the
                                    // title's margin, and the 12 dp right margin separates it from
                                    // the answer.
                                    layoutParams = LinearLayout.LayoutParams(dip(24), dip(24))
                                        .apply {
                                            leftMargin = dip(24)
                                            rightMargin = dip(12)
                                        }
                                }

                                textView {
                                    text = answer
                                    textSize = 17F
                                    textColor = colorRes(R.color.black)
                                    typeface = font(R.font.roboto)
                                }.apply {
                                    // In the horizontal row, the answer text takes the width left
                                    // after the badge. The 24 dp right margin keeps it off the
                                    // edge, and long answers wrap.
                                    layoutParams = LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        rightMargin = dip(24)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            holder is DetailsVH && item is CompatQuizResultModel.ListItem.Details -> {
                holder.component.let {
                    it.tvTitle.text = it.tvTitle.string(item.title)
                    // The detail text is set directly from datails, while the title goes through
                    // the string helper.
                    it.tvDetail.text = item.datails
                }
            }
        }
    }

    /**
     * Each branch creates the component first, then hands both its created view and the component
     * itself to the holder, so binding can reach the component's lateinit views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            1 -> {
                // The view is created against the parent, using the parent's context.
                val component = ProgressView()
                ProgressVH(
                    v = component.createView(parent.context, parent),
                    component = component
                )
            }

            2 -> {
                val component = AnswerMoreViewComponent()
                AnswerMoreViewVH(
                    componentView = component.createView(
                        parent.context, parent
                    ), component = component
                )
            }

            3 -> {
                val component = CommonViewComponent()
                CommonVH(
                    componentView = component.createView(parent.context, parent),
                    component = component
                )
            }

            4 -> {
                val component = DetailsViewComponent()
                DetailsVH(
                    componentView = component.createView(
                        parent.context,
                        parent
                    ), component = component
                )
            }

            else -> EmptyVH(
                View(parent.context)
            )
        }

    /**
     * Each holder keeps only its component; its itemView is the root returned by createView.
     */
    class ProgressVH(v: View, val component: ProgressView) :
        RecyclerView.ViewHolder(v)

    class AnswerMoreViewVH(var component: AnswerMoreViewComponent, var componentView: View) :
        RecyclerView.ViewHolder(componentView)

    class CommonVH(var component: CommonViewComponent, var componentView: View) :
        RecyclerView.ViewHolder(componentView)

    class DetailsVH(var component: DetailsViewComponent, componentView: View) :
        RecyclerView.ViewHolder(componentView)

    /**
     * EmptyVH serves view type 0. Its bare View has no content, and no branch binds to it.
     */
    class EmptyVH(v: View) :
        RecyclerView.ViewHolder(v)

    /**
     * Holds a bold title over a body text. Both have 24 dp side margins, with 24 dp above the
     * title and 12 dp between the two.
     */
    class DetailsViewComponent : AnkoHolderComponent() {
        lateinit var tvTitle: TextView
        lateinit var tvDetail: TextView

        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            verticalLayout {

                textView {
                    textSize = 20F
                    textColor = colorRes(R.color.black)
                    typeface = font(R.font.roboto_bold)
                }.apply {
                    tvTitle = this
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = dip(24)
                        leftMargin = dip(24)
                        rightMargin = dip(24)
                        bottomMargin = dip(12)
                    }
                }

                textView {
                    textSize = 17F
                    textColor = colorRes(R.color.black)
                    typeface = font(R.font.roboto)
                    // TextView.setLineSpacing adds 20 pixels (not dp) of extra space per line with
                    // a multiplier of 1.
                    setLineSpacing(20F, 1F)
                }.apply {
                    tvDetail = this
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = dip(24)
                        rightMargin = dip(24)
                    }
                }

            }
        }
    }

    /**
     * Holds a title with 24 dp margins on every side, a container for numbered answers, and a 1 dp
     * grey divider inset 24 dp at each end.
     */
    class CommonViewComponent : AnkoHolderComponent() {
        lateinit var tvTitle: TextView
        lateinit var itemsContainer: LinearLayout

        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            verticalLayout {

                textView {
                    textSize = 20F
                    textColor = colorRes(R.color.black)
                    typeface = font(R.font.roboto_bold)
                }.apply {
                    tvTitle = this
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        margin = dip(24)
                    }
                }

                // The container is empty when created; onBindViewHolder fills it on every bind.
                verticalLayout {
                }.apply {
                    itemsContainer = this
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }

                view { backgroundColor = color("#d9d9d9") }.apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dip(1)
                    ).apply {
                        horizontalMargin = dip(24)
                    }
                }

            }
        }
    }

    /**
     * This is an inner class so it can read the adapter's listener. The click lambda reads
     * listener at click time, so a listener set or cleared after the view is created still takes
     * effect.
     */
    inner class AnswerMoreViewComponent : AnkoHolderComponent() {
        lateinit var ivAvatar: CircleImageView
        lateinit var tvTitle: TextView
        lateinit var tvAction: TextView

        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            verticalLayout {
                // The selectable background, together with isClickable and isFocusable, lets the
                // whole row show touch feedback.
                setBackgroundResource(getSelectableItemBackgroundResource())
                isClickable = true
                isFocusable = true
                onSingleClick {
                    listener?.onClickAnswerMore()
                }
                topPadding = dip(18)
                // The root row gets 18 dp of top margin plus 18 dp of top padding.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dip(18)
                }

                ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {

                    ankoView({ CircleImageView(it) }, theme = 0) {

                    }.apply {
                        ivAvatar = this
                        // The 58 dp avatar sits at the top of the row, so it stays put when the
                        // text beside it runs to several lines.
                        layoutParams = LinearLayout.LayoutParams(dip(58), dip(58)).apply {
                            gravity = Gravity.TOP
                            leftMargin = dip(24)
                        }
                    }

                    // tvTitle holds the formatted prompt and tvAction holds the action label,
                    // stacked one above the other.
                    verticalLayout {

                        textView {
                            textColor = colorRes(R.color.black)
                            textSize = 15F
                            typeface = font(R.font.roboto)
                        }.apply {
                            tvTitle = this
                        }

                        textView {
                            textColor = colorRes(R.color.ultra)
                            textSize = 15F
                            typeface = font(R.font.roboto)
                        }.apply {
                            tvAction = this
                        }

                    }.apply {
                        // The text column sits 16 dp from the avatar and keeps a 24 dp right
                        // margin.
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            leftMargin = dip(16)
                            rightMargin = dip(24)
                        }
                    }

                }

                // The divider sits 24 dp below the row and is inset 24 dp on each side, matching
                // the other rows.
                view { backgroundColor = color("#d9d9d9") }.apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dip(1)
                    ).apply {
                        topMargin = dip(24)
                        horizontalMargin = dip(24)
                    }
                }
            }
        }
    }

    /**
     * Shows a single centred progress bar. Its look is fixed once at creation, and
     * onBindViewHolder only changes its progress value.
     */
    class ProgressView : AnkoHolderComponent() {
        lateinit var progressBar: CompatQuizProgressBar

        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The bar is drawn with a 12 dp-sized stroke setting, a progress text and a
                // percentage text, and a secondary label under them. None of these change later.
                ankoView({ CompatQuizProgressBar(it) }, theme = 0) {
                    progressWidth = 12F
                    showProgressText = true
                    textSizeProgress = 28F
                    textSizeProgressPercentage = 16F
                    textSizeSecondary = 12F
                    textSecondary = string(R.string.common_match).toString()
                    colorInnerCircle = Color.WHITE
                    drawProgressCap = true
                }.apply {
                    progressBar = this
                    // The bar is a 115 dp square, centred horizontally with 32 dp above it.
                    layoutParams = LinearLayout.LayoutParams(
                        dip(115),
                        dip(115)
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        topMargin = dip(32)
                    }
                }
            }
        }
    }
}
