/*
 * Finds the title and description views of a reward multiplier row once, for
 * GiftsRewardInfoDelegate to fill.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class GiftsRewardInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = itemView.findViewById(R.id.item_reward_gift_title)
    val descriptionView: TextView = itemView.findViewById(R.id.item_reward_gift_description)
}
