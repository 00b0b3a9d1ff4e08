/*
 * Holds the title TextView and the nested RecyclerView of a gifts-reward row. Both are looked up
 * once, when the holder is created, so MeLevelGiftsRewardDelegate can fill them on every bind.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class MeLevelGiftsRewardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val giftRewardInfoTitle = view.findViewById<TextView>(R.id.me_level_reward_gifts_info_title)
    val giftRewardInfoGroup =
        view.findViewById<RecyclerView>(R.id.me_level_reward_gifts_info_recycler)
}
