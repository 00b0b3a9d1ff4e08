/*
 * Caches the title, description and switch views of a notification toggle row. It also holds the
 * callback the adapter invokes with the row's entity, the new checked state and the switch when
 * the user changes the switch or taps the row.
 */
package com.peltaza.app.settings.notifications.root

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity

class SwitchViewHolder(
    view: View,
    val switchListener: (entity: NotificationsSettingsItemEntity, isChecked: Boolean, view: SwitchCompat) -> Unit
) : RecyclerView.ViewHolder(view) {

    val pushTitleTextView: TextView = itemView.findViewById(R.id.text_push_title)
    val pushDescriptionTextview: TextView = itemView.findViewById(R.id.text_push_description)
    /**
     * The adapter detaches this switch's listener while setting its state, so only user changes
     * reach switchListener.
     */
    val notificationSwitch: SwitchCompat = itemView.findViewById(R.id.switch_notification)
}
