/*
 * Adds spacing around the items of a three-column grid. Outer edges get a full space, inner gaps
 * are split into halves, each item gets a bottom space, and first-row items also get a top space.
 * lastItemInFirstLane keeps its value across calls to remember where the first row ends. A
 * non-null itemHeight forces each item's height.
 */
package com.peltaza.app.ui.adapters

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridDividerDecoration(val space: Int, spanCount: Int, val itemHeight: Int?) :
    RecyclerView.ItemDecoration() {

    /**
     * Stays -1 until the first-row item that reaches column 3 is seen, then stays at that position
     * for later layout passes.
     */
    var lastItemInFirstLane = -1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        val position = parent.getChildAdapterPosition(view)
        var spanSize: Int
        var spanIndex: Int
        if (layoutParams is GridLayoutManager.LayoutParams) {
            spanSize = layoutParams.spanSize
            spanIndex = layoutParams.spanIndex
        } else {
            spanSize = 1
            // The fallback assumes three columns and assigns columns round-robin by adapter
            // position.
            spanIndex = position % 3
        }

        if (spanSize < 1 || spanIndex < 0) {
            return
        }

        if (spanSize == 3) {//full width item
            outRect.right = space
            outRect.left = space
        } else {
            // RecyclerView zeroes outRect before each decoration, so the zero checks below find
            // the sides not yet set. With space 10, column 0 gets left 10 and right 5, column 1
            // gets 5 and 5, and column 2 gets 5 and 10.
            if (spanIndex == 0) outRect.left = space
            if (spanIndex == 2) outRect.right = space
            if (outRect.left == 0) outRect.left = space / 2
            if (outRect.right == 0) outRect.right = space / 2
        }
        // With span sizes 1 then 2, position 1 ends at column 3 and is recorded, so position 2
        // gets no top space.
        if (position < 3 && spanSize <= 3) {
            if (lastItemInFirstLane < 0) {
                if ((position + spanSize) == 3) {
                    lastItemInFirstLane = position
                }
                outRect.top = space
            } else {
                if (position <= lastItemInFirstLane) {
                    outRect.top = space
                }
            }
        }
        outRect.bottom = space
        // Overwrites the view's layout height on every offset pass when itemHeight is given.
        view.layoutParams?.apply {
            itemHeight?.let {
                height = it
            }
        }
    }
}
