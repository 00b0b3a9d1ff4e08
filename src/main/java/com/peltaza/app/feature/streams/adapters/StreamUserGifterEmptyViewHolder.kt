/*
 * Holds a row's name and badge views, looked up once at construction, plus a no-argument callback
 * that StreamUserGifterEmptyClickListener invokes on click.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class StreamUserGifterEmptyViewHolder(
    view: View,
    val onItemClick: () -> Unit
) : RecyclerView.ViewHolder(view) {

    val nameView: TextView = itemView.findViewById(R.id.itemUserName)
    val iconBadge: ImageView = itemView.findViewById(R.id.itemUserBadge)
}
