/*
 * Sizes and spaces cards placed by a GridLayoutManager so that two fit side by side. It sets an
 * 8dp margin on the left, right and top, and no bottom margin. It also rewrites each card's width
 * and height in its layout params.
 */
package com.peltaza.app.dialog.ui.featured

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.screenWidthPx

class FeaturedProfileCardItemDecorator : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val params = view.layoutParams
        // Views laid out by any other layout manager get no offsets and keep their size.
        if (params != null && params is GridLayoutManager.LayoutParams) {
            load(view, parent, outRect, params)
        }
    }

    // Two cards per screen width, each 1.6 times as tall as wide
    private fun load(
        view: View,
        parent: RecyclerView,
        outRect: Rect,
        params: GridLayoutManager.LayoutParams
    ) {
        // Skips views that are no longer attached to a holder.
        parent.findContainingViewHolder(view) ?: return
        val margin = parent.context.dpToPx(8f)
        outRect.left = margin
        outRect.right = margin
        outRect.top = margin
        val itemMargin = outRect.right + outRect.left
        // Uses the screen width rather than the parent's width. For example, on a 1080px screen
        // with 8dp = 22px: 540 - 44 gives a width of 496 and a height of 793.
        val itemSize = parent.context.screenWidthPx() / 2
        val size = itemSize - itemMargin
        params.width = size
        params.height = (size * 1.6f).toInt()
    }
}
