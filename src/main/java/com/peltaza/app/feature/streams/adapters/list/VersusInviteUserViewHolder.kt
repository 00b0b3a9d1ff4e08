package com.peltaza.app.feature.streams.adapters.list

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.feature.streams.versus.ui.VersusInviteItem

class VersusInviteUserViewHolder(
    view: View,
    val callback: OnVersusInviteCallback,
) : RecyclerView.ViewHolder(view) {

    val checkBox: CheckBox = itemView.findViewById(R.id.versus_invite_item_checkbox)
    val userAvatar: AppCompatImageView = itemView.findViewById(R.id.versus_invite_item_avatar)
    val diamonds: TextView = itemView.findViewById(R.id.versus_invite_item_diamonds)
    val userName: TextView = itemView.findViewById(R.id.versus_invite_item_name)

    fun payload(list: List<VersusInviteAdapter.Change<VersusInviteItem.Item>>) {
        // The new state comes from the last queued change and the old state from the first. With a
        // single change, both come from the same pair.
        val item = list.lastOrNull()?.newValue
        val oldItem = list.firstOrNull()?.old
        if (oldItem != null && item != null) {
            // Only the checkbox is touched, and only when the same user's check state differs.
            if (oldItem.isChecked != item.isChecked && oldItem.user.id == item.user.id) {
                checkBox.isChecked = item.isChecked
            }
        }
    }

}
