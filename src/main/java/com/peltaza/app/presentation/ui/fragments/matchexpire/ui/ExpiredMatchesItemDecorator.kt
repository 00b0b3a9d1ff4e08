/*
 * Spaces and sizes the expired-match cards in the two-column grid. The header cell gets no
 * offsets. Left-column cards get 8dp outside and 4dp inside, right-column cards the mirror, and
 * all cards get 8dp on top. Each card is then forced to a fixed square-ish size derived from the
 * screen width.
 */
package com.peltaza.app.presentation.ui.fragments.matchexpire.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.screenWidthPx

class ExpiredMatchesItemDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val params = view.layoutParams
        // Only grid cells carry a span index; any other view is left without offsets.
        if (params == null || params !is GridLayoutManager.LayoutParams) return
        val holder = parent.findContainingViewHolder(view) ?: return

        if (holder is ExpiredMatchesAdapter.ExpireTitleVH)
            return

        when (params.spanIndex) {
            0 -> {
                outRect.left = parent.context.dpToPx(8f)
                outRect.right = parent.context.dpToPx(4f)
            }
            1 -> {
                outRect.left = parent.context.dpToPx(4f)
                outRect.right = parent.context.dpToPx(8f)
            }
        }
        outRect.top = parent.context.dpToPx(8f)

        // Example: 1080px screen at 2x density gives offsets 16+8=24px, so width 540-24=516px and
        // height 516*1.6=825.6, truncated to 825px.
        val childSize = (parent.context.screenWidthPx() / 2) - (outRect.right + outRect.left)

        // Sizes are written into the layout params during offset calculation, so every card ends
        // up the same size whatever its content.
        view.layoutParams?.apply {
            width = childSize
            height = (childSize * 1.6f).toInt()
        }
    }
}
