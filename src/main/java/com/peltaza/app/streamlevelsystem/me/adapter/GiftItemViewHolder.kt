/*
 * Looks up a gift row's title and icon once and keeps the two title colors that GiftItemDelegate
 * switches between.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class GiftItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = itemView.findViewById(R.id.me_level_gift_item_title)
    val iconView: ImageView = itemView.findViewById(R.id.me_level_gift_item_icon)
    val redColor: Int = ContextCompat.getColor(view.context, R.color.paleRed)
    /**
     * Read at construction, before any bind recolors the title, so it keeps the layout's own
     * colors for resetting active items.
     */
    val defaultTitleColors: ColorStateList = title.textColors
}
