/*
 * Holds a header row's title text and its see-all view, both looked up once when the holder is
 * built.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class ClickableHeaderVH(view: View) : RecyclerView.ViewHolder(view) {

    val textTitle = itemView.findViewById<TextView>(R.id.title)
    val seeAllBtn = itemView.findViewById<View>(R.id.see_all)
}
