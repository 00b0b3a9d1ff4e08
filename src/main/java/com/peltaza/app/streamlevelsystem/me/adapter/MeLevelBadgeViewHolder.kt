/*
 * Finds the badge row's description text and the group that MeLevelBadgeDelegate fills with badge
 * views.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class MeLevelBadgeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val badgeDescription: TextView = itemView.findViewById(R.id.me_level_badge_title)
    val badgeGroup: ViewGroup = itemView.findViewById(R.id.me_level_badge_group)
}
