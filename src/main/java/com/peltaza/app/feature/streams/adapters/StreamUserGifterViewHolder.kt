/*
 * Caches the five views of a top-gifter row, looked up once from the item view, so
 * StreamUserGifterAdapterDelegate.onBind can refill them each time the holder is reused. The
 * user-click callback handed in by the delegate is also kept here.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.ui.widget.LevelBadgeView
import com.peltaza.app.ui.widget.useravatars.PeltazaUserAvatarView

class StreamUserGifterViewHolder(
    view: View,
    val onUserClick: (SimpleUser) -> Unit
) : RecyclerView.ViewHolder(view) {

    val avatarView: PeltazaUserAvatarView = itemView.findViewById(R.id.itemUserAvatar)
    val nameView: TextView = itemView.findViewById(R.id.itemUserName)
    val onlineView: View = itemView.findViewById(R.id.itemUserOnline)
    val iconBadge: ImageView = itemView.findViewById(R.id.itemUserBadge)
    val badgeLevel: LevelBadgeView = itemView.findViewById(R.id.itemUserLevel)
}
