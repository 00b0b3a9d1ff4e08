/*
 * Draws a bundle as three stacked sections from its BundleAppearance: a tooltip on top, a main
 * container below it and a price section below both. Layout gives each section the view's width
 * and its vertical offset. Measuring adds room for a tooltip that shows only on selection.
 * Changing selection requests a new layout because section heights depend on isSelected.
 */
package com.peltaza.app.kasha.widget.bundleviews

import android.content.Context
import android.graphics.Canvas
import android.view.View

import com.peltaza.app.kasha.widget.bundleviews.appereance.BundleAppearance
import com.peltaza.app.kasha.widget.bundleviews.appereance.TootipAppearance

class KashaBundleView(context: Context) : View(context) {

    var appearance: BundleAppearance? = null

    fun appearance(block: BundleAppearance.() -> Unit) {
        appearance = BundleAppearance().apply(block)
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn in this order, so later sections paint over earlier ones where they overlap.
        appearance?.also {
            it.tootipAppearance.draw(isSelected, canvas)
            it.mainAppearance.draw(isSelected, canvas)
            it.priceAppearance.draw(isSelected, canvas)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Offsets are recomputed only when the bounds change.
        if (!changed) return
        appearance?.also { parent ->
            parent.tootipAppearance.also { child ->
                child.parentWidth = width
                child.layoutX = 0f
                child.layoutY = 0f
            }
            parent.mainAppearance.also { child ->
                child.parentWidth = width
                child.layoutX = 0
                child.layoutY = parent.tootipAppearance.height(isSelected)
            }
            parent.priceAppearance.also { child ->
                child.parentWidth = width
                child.parenHeight = height
                child.layoutX = 0
                // For example, a tooltip height of 20 and a main height of 60 put the price
                // section at 80.
                child.layoutY =
                    parent.tootipAppearance.height(isSelected) + parent.mainAppearance.height(isSelected)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        appearance?.also {
            // For example, a measured height of 100 with a selected ON_SELECTED tooltip of height
            // 30 gives 115.
            val height = if (it.tootipAppearance.visibilityState == TootipAppearance.TootipVisibilityState.ON_SELECTED
                && isSelected) measuredHeight + it.tootipAppearance.height(isSelected) / 2 else measuredHeight
            setMeasuredDimension(measuredWidth, height)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        requestLayout()
    }

}
