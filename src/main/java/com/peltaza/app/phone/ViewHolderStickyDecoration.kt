/*
 * Draws a copy of the current section header pinned to the top of a RecyclerView. The constructor
 * hooks the adapter and the view so that any data or layout change drops the cached header. On
 * each draw, onDrawOver finds the nearest header position from the anchor child, then reuses the
 * cached holder or creates, binds and measures a new one. It draws that header over the list and
 * shifts it up when the next header reaches it. Condition decides which adapter positions count as
 * headers.
 */
package com.peltaza.app.phone

import android.graphics.Canvas
import android.graphics.Rect
import android.util.Pair
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter must already be set on the view, or construction throws; reverseLayout changes which
 * child anchors the search and which way the search runs.
 */
class ViewHolderStickyDecoration(view: RecyclerView, val condition: Condition, private val reverseLayout: Boolean = false) : RecyclerView.ItemDecoration() {
    /**
     * Reused for every child on each draw, so no Rect is allocated per frame.
     */
    private val bounds = Rect()
    /**
     * Adapter position paired with the holder built for it; null forces a fresh create, bind and
     * measure on the next draw.
     */
    private var currentHeader: Pair<Int, RecyclerView.ViewHolder>? = null

    interface Condition {
        fun isHeader(position: Int): Boolean
    }

    init {
        // Any adapter change may alter the header's content or position, so every callback clears
        // the cache.
        view.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                currentHeader = null
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                currentHeader = null
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                currentHeader = null
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                currentHeader = null
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                currentHeader = null
            }
        }) ?: throw IllegalArgumentException("Firstly set adapter")
        // A resize changes the width the cached header was measured against.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> currentHeader = null }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDrawOver(c: Canvas, view: RecyclerView, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            return
        }

        // In reverse layout the anchor is the child under the top-left corner; otherwise it is the
        // first attached child.
        val anchorChild = (if (reverseLayout) view.findChildViewUnder(0f, 0f) else view.getChildAt(0)) ?: return
        val anchorPosition = view.getChildAdapterPosition(anchorChild)
        val adapter = view.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return
        val headerView = adapter.run {
            // Nearest header position in the direction the list is laid out from
            val headerPosition = if (reverseLayout) {
                (anchorPosition until adapter.itemCount).firstOrNull(condition::isHeader) ?: -1
            } else {
                (anchorPosition downTo 0).firstOrNull(condition::isHeader) ?: -1
            }

            // Example: with headers at 0 and 5 and anchor 7 in normal layout, the scan checks 7,
            // 6, 5 and stops at 5; -1 means no header was found, so nothing is drawn.
            if (headerPosition == -1) {
                return@run null
            }

            val headerType = getItemViewType(headerPosition)
            val prevHeader = currentHeader
            // The holder is reused only for the same position and view type; content changes at
            // that position are covered by the observer clearing the cache.
            if (prevHeader != null && headerPosition == prevHeader.first && headerType == prevHeader.second.itemViewType) {
                return@run prevHeader.second.itemView
            }

            val header = createViewHolder(view, headerType)
            onBindViewHolder(header, headerPosition)

            header.itemView.let {
                val widthSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
                // Height is unspecified, so the header keeps its own height, while width follows
                // the list minus horizontal padding; layoutParams are read without a null check,
                // so the item view must carry them.
                val heightSpec = View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.UNSPECIFIED)
                val childWidthSpec = ViewGroup.getChildMeasureSpec(
                        widthSpec,
                        view.paddingLeft + view.paddingRight,
                        it.layoutParams.width
                )
                val childHeightSpec = ViewGroup.getChildMeasureSpec(
                        heightSpec,
                        view.paddingTop + view.paddingBottom,
                        it.layoutParams.height
                )
                it.measure(childWidthSpec, childHeightSpec)
                // Laid out at the origin, so headerView.bottom equals its measured height, the
                // line tested below.
                it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            }
            currentHeader = Pair(headerPosition, header)
            header.itemView
        } ?: return

        val bottomY = headerView.bottom
        var childInContact: View? = null

        // First child crossing the sticky header's bottom edge
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            view.getDecoratedBoundsWithMargins(child, bounds)
            // Example: for a header 48 high, a child decorated from 40 to 90 straddles 48 and is
            // picked; a child ending exactly at 48 is not.
            if (bounds.bottom > bottomY) {
                if (bounds.top <= bottomY) {
                    childInContact = child
                    break
                }
            }
        }
        // If no child crosses that line, the header is not drawn this frame.
        if (childInContact == null) {
            return
        }
        // save and restore keep the translation from affecting any drawing done after this
        // decoration.
        c.save()
        // A header touching the sticky one pushes it up
        if (condition.isHeader(view.getChildAdapterPosition(childInContact!!))) {
            // Example: next header top at 30 and sticky height 48 give a shift of -18, so the
            // sticky header slides up as the next one arrives.
            c.translate(0f, (childInContact!!.top - headerView.height).toFloat())
        } else {
            c.translate(0f, 0f)
        }
        headerView.draw(c)
        c.restore()
    }
}
