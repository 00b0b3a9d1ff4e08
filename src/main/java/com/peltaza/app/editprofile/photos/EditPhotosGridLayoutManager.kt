package com.peltaza.app.editprofile.photos

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Size of one tile of the edit-photos grid: [spanSize] columns wide and [size] pixels high.
 */
data class SpanSize(val spanIndex: Int, val spanSize: Int, val size: Float)

/**
 * The edit-photos grid: each position takes the columns and the height its [SpanSizeLookup]
 * gives, so the main photo can be wider and higher than the rest.
 */
class EditPhotosGridLayoutManager(
    orientation: Orientation,
    spanCount: Int,
    val isSpanned: Boolean,
) : GridLayoutManager(null, spanCount, orientation.value, false) {

    enum class Orientation(val value: Int) {
        VERTICAL(RecyclerView.VERTICAL),
        HORIZONTAL(RecyclerView.HORIZONTAL),
    }

    class SpanSizeLookup(val lookup: (Int) -> SpanSize) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int = lookup(position).spanSize
    }

    var itemOrderIsStable = false

    val firstVisiblePosition: Int get() = findFirstVisibleItemPosition()
    val lastVisiblePosition: Int get() = findLastVisibleItemPosition()

    override fun addView(child: View, index: Int) {
        val lookup = spanSizeLookup as? SpanSizeLookup
        val position = getPosition(child)
        if (lookup != null && position != RecyclerView.NO_POSITION) {
            child.layoutParams?.height = lookup.lookup(position).size.toInt()
        }
        super.addView(child, index)
    }
}
