/*
 * Turns a gifter's list position into pixel sizes and a rank badge drawable for the top-gifter
 * view holders that extend this class. Position 1 gets the larger dimension resource in each size
 * helper. The two badge helpers differ only in how they order the first two ranks.
 */
package com.peltaza.app.feature.streams.gifts.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R

open class BaseTopGifterViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * Cached from itemView so that every helper can read resources without needing a Context
     * passed in.
     */
    val ctx: Context = itemView.context

    /**
     * getDimension returns pixels for the current screen density, so callers can apply the result
     * directly to layout params.
     */
    fun adaptIconsHeightToPosition(position: Int): Float {
        return if (position == 1) {
            ctx.resources.getDimension(R.dimen.margin36dp)
        } else {
            ctx.resources.getDimension(R.dimen.margin24dp)
        }
    }

    fun adaptIconsWidthToPosition(position: Int): Float {
        return if (position == 1) {
            ctx.resources.getDimension(R.dimen.margin24dp)
        } else {
            ctx.resources.getDimension(R.dimen.margin17dp)
        }
    }

    fun adaptViewSizeToPosition(position: Int): Float {
        return if (position == 1) {
            ctx.resources.getDimension(R.dimen.size68dp)
        } else {
            ctx.resources.getDimension(R.dimen.size50dp)
        }
    }

    /**
     * Positions beyond 2 get 0, which is not a valid drawable id.
     */
    fun createBadgeIcon(position: Int): Int {
        return when (position) {
            0 -> R.drawable.ic_top_gifter_1st
            1 -> R.drawable.ic_top_gifter_2nd
            2 -> R.drawable.ic_top_gifter_3rd
            else -> 0
        }
    }

    /**
     * Swaps the first two ranks: position 0 shows the second-place badge, position 1 shows the
     * first-place badge, and position 2 is unchanged.
     */
    fun createReorderedBadgeIcons(position: Int): Int {
        return when (position) {
            0 -> R.drawable.ic_top_gifter_2nd
            1 -> R.drawable.ic_top_gifter_1st
            2 -> R.drawable.ic_top_gifter_3rd
            else -> 0
        }
    }
}
