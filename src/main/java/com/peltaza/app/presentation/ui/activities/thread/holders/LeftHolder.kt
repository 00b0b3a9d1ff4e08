/*
 * Supplies a base view holder for thread rows on the left side; applyMargins keeps the start
 * margin from the existing left margin and sets the end margin to a fixed 4dp.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class LeftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // 4dp converted to pixels
    private val paddingBoard = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, itemView.resources.displayMetrics).toInt()

    /**
     * Assumes the view already has MarginLayoutParams, or the cast throws; pass a child view to
     * adjust it instead of the whole row.
     */
    fun applyMargins(viewToApply: View = itemView) {
        viewToApply.layoutParams = (viewToApply.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = leftMargin
            topMargin = topMargin
            marginEnd = paddingBoard
            bottomMargin = bottomMargin
        }
    }
}
