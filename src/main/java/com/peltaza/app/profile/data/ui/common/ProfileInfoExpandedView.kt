/*
 * Shows groups of emoji and value rows: the first group is always shown, and any later groups sit
 * in a block that a button collapses and expands. setInfoList rebuilds every child view, stores
 * the listener for row and expand clicks, and resets the expand state. Each button click animates
 * the block's height between zero and a stored height. The first expand uses an estimate from
 * calcExpandBlockHeight. Once that expand ends, the block's real laid-out height replaces the
 * estimate. The expand flag, the stored height and the measured flag are shared by setInfoList and
 * the animation callbacks.
 */
package com.peltaza.app.profile.data.ui.common

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnNextLayout
import androidx.core.view.updateLayoutParams
import com.peltaza.app.ui.anko.getResourceIdAttribute
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.profile.data.remote.InfoTag
import com.peltaza.app.profile.data.ui.binders.InfoTagListener
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import org.jetbrains.anko.sdk27.coroutines.onClick

class ProfileInfoExpandedView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var infoListener: InfoTagListener? = null
    /**
     * Copy of the last list given to setInfoList; calcExpandBlockHeight reads its size and the
     * size of its last group.
     */
    private val info: MutableList<List<InfoTag>> = mutableListOf()
    private val textColor = ContextCompat.getColor(context, R.color.black)
    /**
     * Set to true once the block's real height has been measured after an expand, so later expands
     * stop measuring again; setInfoList clears it.
     */
    private var postCalculateExpandBlockHeight = false
    private var expandButton: TextView? = null
    private val font = ResourcesCompat.getFont(context, R.font.roboto)
    private val infoTopMargin = context.dpToPx(18f)
    private val infoStartMargin = context.dpToPx(24f)
    /**
     * One instance is reused across setInfoList calls; removeAllViews detaches it, which is why
     * setInfoList checks its parent before adding it again.
     */
    private val expandBlock by lazy {
        LinearLayout(context).apply {
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            orientation = VERTICAL
        }
    }
    /**
     * True means the next click expands; it flips only in onAnimationEnd, after an animation
     * finishes, and setInfoList resets it to true.
     */
    private var expand = true
    /**
     * Zero means the height is not known yet, so the next click estimates it first.
     */
    private var expandBlockHeight = 0f

    init {
        orientation = VERTICAL
    }

    /**
     * Builds one group as a vertical container indented by infoStartMargin, with one horizontal
     * row per tag (emoji, then value). The first row gets a top margin and the last row a bottom
     * margin, so a single-tag group gets both. Clicking a row passes its tag to onChipClick.
     */
    private fun createExpandInfoListItem(itemInfo: List<InfoTag>): View {

        val params = LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        return LinearLayout(context).apply {
            layoutParams = params
            orientation = VERTICAL
            setPadding(infoStartMargin, 0, 0, 0)
            itemInfo.forEachIndexed { i, infoTag ->
                val emojiChip = LinearLayout(context).apply {
                    layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    minimumHeight = context.dpToPx(36f)
                    orientation = HORIZONTAL
                    // Raw gravity value 64 (0x40)
                    gravity = Gravity.AXIS_PULL_AFTER shl Gravity.AXIS_Y_SHIFT
                    setBackgroundResource(getResourceIdAttribute(context, R.attr.selectableItemBackground))


                    (layoutParams as LayoutParams).setMargins(
                        0,
                        if (i == 0) infoTopMargin else 0,
                        0,
                        if (i == itemInfo.lastIndex) infoTopMargin else 0
                    )

                    onSingleClick {
                        infoListener?.onChipClick(infoTag)
                    }
                }

                val desc = TextView(context)

                desc.setTextColor(textColor)

                val valueView = TextView(context).apply {
                    textSize = 15f
                    setTextColor(textColor)
                    typeface = font
                    gravity = Gravity.CENTER_VERTICAL
                    text = infoTag.value
                    layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                        setMargins(context.dpToPx(15f), 0, context.dpToPx(15f), 0)
                    }
                }

                // Surrounding whitespace is trimmed so the emoji column lines up.
                desc.text = infoTag.emoji.trim()

                emojiChip.addView(desc)
                emojiChip.addView(valueView)
                addView(emojiChip)
            }
        }
    }

    private fun createSeparator(): View {
        return View(context).apply {
            val height = context.dpToPx(1f)

            layoutParams = LayoutParams(MATCH_PARENT, height).apply {
                setMargins(infoStartMargin, 0, 0, 0)
            }
            setBackgroundColor(this@ProfileInfoExpandedView.colorRes(R.color.gray_95))
        }
    }

    fun setInfoList(info: List<List<InfoTag>>, listener: InfoTagListener) {
        this.info.clear()
        this.info.addAll(info)
        // Also detaches expandBlock, so its parent becomes null and the loop below adds it back
        // with fresh children.
        removeAllViews()

        infoListener = listener

        // With a single group, no block or button is created.
        val needExpand = this.info.size > 1

        expandBlockHeight = 0f
        postCalculateExpandBlockHeight = false
        expand = true

        this.info.forEachIndexed { index, itemInfo ->

            if (index == 0) {
                addView(createExpandInfoListItem(itemInfo))
            } else {
                // Only the second group sets up the block with a leading separator. Later groups
                // append to it, with separators only between groups: three groups give separator,
                // group 2, separator, group 3.
                if (expandBlock.parent == null) {
                    expandBlock.removeAllViews()
                    addView(expandBlock)
                    expandBlock.addView(createSeparator())
                }

                val expandedView = createExpandInfoListItem(itemInfo)
                expandBlock.addView(expandedView)

                if (this.info.getOrNull(index + 1) != null) {
                    expandBlock.addView(createSeparator())
                }

            }

        }



        if (needExpand) {

            // The block starts hidden; the button reveals it.
            expandBlock.gone()

            TextView(context).apply {
                layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    setMargins(infoStartMargin, 0, 0, context.dpToPx(10f))
                }
                setPadding(0, context.dpToPx(5f), 0, context.dpToPx(5f))
                text = context.getString(R.string.feature_request_show_more).capitalize()
                setTextColor(this@ProfileInfoExpandedView.colorRes(R.color.colorAccent))
                textSize = 15f
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
                setBackgroundResource(
                    getResourceIdAttribute(
                        context,
                        R.attr.selectableItemBackground
                    )
                )

                gravity = Gravity.CENTER
                // Kept so onAnimationEnd can switch the button's label.
                expandButton = this
                addView(this)

            }.onClick {

                // onExpandClick is reported only for clicks that expand, not for ones that
                // collapse.
                if (expand) {
                    infoListener?.onExpandClick()
                }

                if (expandBlockHeight == 0f) {
                    calcExpandBlockHeight()
                }

                // The direction is captured now because expand flips only when the animation ends.
                // A second click during the animation therefore runs the same direction again.
                val isExpand = expand

                // A negative height ends the click without animating.
                if (expandBlockHeight < 0) return@onClick

                // Expanding runs from 0 up to the stored height and collapsing runs back down,
                // over 200 ms. Each frame writes the value into the block's layout height.
                val anim = ValueAnimator.ofFloat(if (isExpand) 0f else expandBlockHeight, if (isExpand) expandBlockHeight else 0f).apply {
                    duration = 200
                    addUpdateListener {
                        val h = it.animatedValue as Float
                        expandBlock.updateLayoutParams<ViewGroup.LayoutParams> {
                            height = h.toInt()
                        }
                    }
                    addListener(object : AbstractImplAnimatorListener() {
                        override fun onAnimationStart(animation: Animator) {
                            if (isExpand) {
                                // The block is shown at the start so its growing height is
                                // visible.
                                expandBlock.visible()
                            }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            if (!isExpand) {
                                expandBlock.gone()
                                expandButton?.text = context.getString(R.string.feature_request_show_more).capitalize()
                            } else {
                                expandButton?.text = context.getString(R.string.profile_show_less)
                                if (!postCalculateExpandBlockHeight) {
                                    // Switching back to WRAP_CONTENT lets the next layout report
                                    // the block's real height. That height replaces the estimate
                                    // for every later animation.
                                    expandBlock.layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                                    expandBlock.doOnNextLayout {
                                        expandBlockHeight = expandBlock.height.toFloat()
                                        postCalculateExpandBlockHeight = true
                                    }
                                }
                            }

                            // The direction flips only here, after the animation is done.
                            expand = !isExpand

                        }
                    })
                }
                anim.start()
            }
        }
    }

    // Estimates the expanded block height from the height of the first item,
    // before the block has been laid out.
    private fun calcExpandBlockHeight() {
        try {
            // Number of groups inside the collapsible block.
            val size = info.size - 1
            if (size > 0) {
                val itemInfoSize = info.lastOrNull()?.size ?: 1

                // Float division by 4. For example, if the last group has 2 tags, prevSize is 1 -
                // 0.5 = 0.5. With 3 groups (size 2), the estimate is infoTopMargin + 1.5 × the
                // first group's height. If the last group has 4 tags, prevSize is 0 and no margin
                // is added, so the estimate is size × the first group's height.
                val prevSize = if (itemInfoSize == 4) 0f else 1f - (itemInfoSize / 4f)

                if (prevSize <= size) {
                    val child = getChildAt(0)
                    val marginSpace = if (prevSize == 0f) 0 else infoTopMargin

                    expandBlockHeight = if (child == null) 0f else marginSpace + (size - prevSize) * child.height
                }
            }
        } catch (e: Throwable) {
            // Any exception is logged and expandBlockHeight keeps its previous value.
            AnalyticsLogger.logException(e)
        }
    }

}
