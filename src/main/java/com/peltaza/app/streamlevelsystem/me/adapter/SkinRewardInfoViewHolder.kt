/*
 * Holds the title text and avatar views of one skin-reward row. Both are looked up by id once,
 * when the holder is built, so onBind only sets their content.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView

class SkinRewardInfoViewHolder(
    rootView: View
) : RecyclerView.ViewHolder(rootView) {

    val title: TextView = itemView.findViewById(R.id.item_me_level_skin_reward_title)

    val skinAvatar: PeltazaUserAvatarView =
        itemView.findViewById(R.id.item_me_level_skin_reward_avatar)
}
