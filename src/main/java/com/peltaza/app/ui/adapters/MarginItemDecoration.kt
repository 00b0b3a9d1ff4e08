/*
 * Gives every item the same fixed margins, set once for all sides or per side in clockwise order,
 * and reports them as item offsets.
 */
package com.peltaza.app.ui.adapters

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration : RecyclerView.ItemDecoration {
    /**
     * The margins are public vars read on each getItemOffsets call, so changes apply to the
     * offsets computed after them.
     */
    var marginTop: Int = 0
    var marginRight: Int = 0
    var marginBottom: Int = 0
    var marginLeft: Int = 0

    /**
     * single margin for all sides
     */
    constructor(margin: Int) {
        marginTop = margin
        marginRight = margin
        marginBottom = margin
        marginLeft = margin
    }

    /**
     * clockwise: top, right, bottom, left
     */
    constructor(marginTop: Int, marginRight: Int, marginBottom: Int, marginLeft: Int) {
        this.marginTop = marginTop
        this.marginRight = marginRight
        this.marginBottom = marginBottom
        this.marginLeft = marginLeft
    }

    /**
     * Ignores position and state, so every item, first and last included, gets identical offsets.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = marginBottom
        outRect.left = marginLeft
        outRect.right = marginRight
        outRect.top = marginTop
    }
}
