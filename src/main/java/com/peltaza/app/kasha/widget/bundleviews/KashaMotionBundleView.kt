/*
 * Lays out one bundle cell as a vertical stack of tooltip, title and bottom label, and recolours
 * it from the current appearance whenever content, appearance or selection changes.
 * setBundleContent stores the trial flag and texts, and setAppearance swaps the colour set. Both
 * then call applyState, which does nothing until content has been set. Selecting by id goes
 * through setSelected(Boolean), which reapplies state and calls the listener only when the
 * selection flips.
 */
package com.peltaza.app.kasha.widget.bundleviews

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.peltaza.app.kasha.data.local.BasePurchaseDisclaimer
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.data.local.horizontals.BaseHorizontalBundleContent
import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleViewAppereance
import com.peltaza.app.kasha.widget.bundleviews.appereance.ColorSelector

/**
 * One bundle of a horizontal kasha row: the top label as a tooltip (always shown for a trial,
 * else only while selected), the title and the bottom label, coloured by the appearance for the
 * current selection.
 */
class KashaMotionBundleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    var bundle: Bundle? = null
    var disclaimer: BasePurchaseDisclaimer? = null
    var bundleContent: BaseHorizontalBundleContent? = null
        /**
         * Only setBundleContent writes this, so the texts and applyState always read the same
         * content.
         */
        private set

    private var appearance = BundleViewAppereance()
    private var trial = false
    private var selectedListener: ((View) -> Unit)? = null
    private val tvTooltip = TextView(context)
    private val tvTitle = TextView(context)
    private val tvBottomLabel = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        listOf(tvTooltip, tvTitle, tvBottomLabel).forEach {
            it.gravity = Gravity.CENTER
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setAppearance(appearance: BundleViewAppereance) {
        this.appearance = appearance
        applyState()
    }

    fun setBundleContent(trial: Boolean, content: BaseHorizontalBundleContent) {
        this.trial = trial
        bundleContent = content
        tvTooltip.text = content.topLabel
        tvTooltip.alpha = content.topLabelOpacity
        tvTitle.text = content.title
        tvBottomLabel.text = content.bottomLabel
        tvBottomLabel.alpha = content.bottomLabelOpacity
        applyState()
    }

    fun setSelectedListener(listener: (View) -> Unit) {
        selectedListener = listener
    }

    /** Selects this view when it has the given id and clears it otherwise. */
    fun setSelected(selectedId: Int) {
        isSelected = id == selectedId
    }

    override fun setSelected(selected: Boolean) {
        // This is read before super.setSelected updates isSelected. Read afterwards, it would
        // always be false. For example, going from unselected to selected gives true.
        val changed = selected != isSelected
        super.setSelected(selected)
        // State is reapplied even when the selection did not change.
        applyState()
        if (changed) selectedListener?.invoke(this)
    }

    /**
     * A null selector, or a null colour for the current selection, returns the fallback. Otherwise
     * selectedColor or defaultColor is chosen by isSelected.
     */
    private fun ColorSelector?.pick(fallback: Int): Int =
        this?.let { if (isSelected) it.selectedColor else it.defaultColor }
            ?.let { it.getColorWithAlpha(it.color, it.alpha) } ?: fallback

    private fun applyState() {
        val content = bundleContent ?: return
        tvTooltip.visibility =
            if (content.topLabel.isNotEmpty() && (trial || isSelected)) VISIBLE else INVISIBLE
        tvTooltip.background = GradientDrawable().apply {
            // A fallback of 0 is a transparent fill, while the text colours fall back to their
            // current colour.
            setColor(appearance.tooltipColor.pick(0))
            cornerRadius = appearance.cornerRadius ?: 0f
        }
        tvTooltip.setTextColor(appearance.tooltipTextColor.pick(tvTooltip.currentTextColor))
        tvTitle.setTextColor(appearance.firstLabelTextColor.pick(tvTitle.currentTextColor))
        tvBottomLabel.setTextColor(appearance.secondLabelTextColor.pick(tvBottomLabel.currentTextColor))
        background = GradientDrawable().apply {
            setColor(appearance.backgroundColor.pick(0))
            cornerRadius = appearance.cornerRadius ?: 0f
            // The border width defaults to 2 and is truncated to whole pixels, so 2.7f gives 2.
            setStroke((appearance.borderWidth ?: 2f).toInt(), appearance.borderColor.pick(0))
        }
    }
}
