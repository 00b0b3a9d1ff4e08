/*
 * Backs one switch row in the streamer notification settings list. The title, description and
 * switch views are looked up once when the holder is built. bind hooks the switch so each checked
 * change sends the bound item's entity and new state to the callback given at construction.
 */
package com.peltaza.app.settings.notifications.streamers

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity

class SwitchViewHolder(
    view: View,
    val switchListener: (item: NotificationsSettingsItemEntity, enabled: Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {

    val pushTitleTextView: TextView = itemView.findViewById(R.id.text_push_title)
    val pushDescriptionTextview: TextView = itemView.findViewById(R.id.text_push_description)
    val notificationSwitch: SwitchCompat = itemView.findViewById(R.id.switch_notification)

    fun bind(item: NotificationStreamersItem.Switch) {
        // Forwards switch changes to the listener together with the bound item
        val checkedListener = { _: CompoundButton, isChecked: Boolean ->
            switchListener(item.entity, isChecked)
        }
        // Replaces any earlier listener, so a recycled holder reports only for its current item.
        notificationSwitch.setOnCheckedChangeListener(checkedListener)
    }
}
