/*
 * Sets the spacing for items in a grid-based center-events list and, for main event cards, also
 * sets the card's width and height. It only acts on views whose layout params are
 * GridLayoutManager.LayoutParams.
 */
package com.peltaza.app.center.adapters

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.center.adapters.holders.HeaderEventVH
import com.peltaza.app.center.adapters.holders.MainCardEventVH
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.screenWidthPx

class CenterEventsItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        view.layoutParams?.let { layoutParams ->
            if (layoutParams is GridLayoutManager.LayoutParams) {
                parent.findContainingViewHolder(view)?.apply {
                    // Headers after the first get a 16dp gap above them. A header at position 0
                    // gets none. A holder not bound to a position reports -1 and also gets none.
                    if (this is HeaderEventVH && adapterPosition > 0) {
                        outRect.top = parent.context.dpToPx(16f)
                    }
                    if (this is MainCardEventVH) {
                        // The left column (span 0) gets an 8dp outer and 4dp inner margin, and the
                        // right column mirrors it. This gives an 8dp gap between the cards, the
                        // same as the outer edges. Other span indexes get no side offsets.
                        if (layoutParams.spanIndex == 0) {
                            outRect.left = parent.context.dpToPx(8f)
                            outRect.right = parent.context.dpToPx(4f)
                        } else if (layoutParams.spanIndex == 1) {
                            outRect.left = parent.context.dpToPx(4f)
                            outRect.right = parent.context.dpToPx(8f)
                        }
                        outRect.top = parent.context.dpToPx(8f)
                        // Two cards per row: each takes half the screen minus its side offsets
                        val width = (parent.context.screenWidthPx() / 2) - (outRect.right+outRect.left)
                        // The card's own layout params are rewritten each time offsets are
                        // requested.
                        view.layoutParams?.let { lp->
                            lp.width = width
                            lp.height = (width * 1.6f).toInt()
                        }
                    }
                }
            }
        }
    }
}
