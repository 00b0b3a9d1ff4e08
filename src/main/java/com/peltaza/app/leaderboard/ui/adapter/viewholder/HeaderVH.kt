/*
 * Holds the header row's reset-description text view, which is looked up once in the init block.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
    var tvResetDesc: TextView

    init {
        tvResetDesc = view.findViewById<TextView>(R.id.tvResetDesc)
    }
}
