/*
 * Shows notification settings as a master switch row and streamer rows built from
 * NotificationStreamersItem values, which SimpleDiffCallback compares. Each item's viewType picks
 * the holder in onCreateViewHolder, and onBindViewHolder routes by holder class to a bind method
 * that fills the views and wires listeners to the item bound now. Switch changes and row taps
 * reach switchListener with the entity and the wanted state, and avatar taps reach
 * profileListener.
 */
package com.peltaza.app.settings.notifications.streamers

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.settings.notifications.SimpleDiffCallback
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView

class NotificationStreamersAdapter(
    private val switchListener: (NotificationsSettingsItemEntity, Boolean) -> Unit,
    private val profileListener: (NotificationsSettingsItemEntity) -> Unit
) : ListAdapter<NotificationStreamersItem, RecyclerView.ViewHolder>(SimpleDiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SwitchViewHolder -> onBindSwitchViewHolder(holder, getItem(position))
            is StreamerViewHolder -> onBindStreamerViewHolder(holder, getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These numbers match the viewType each NotificationStreamersItem subtype passes, and any
        // other value throws.
        return when (viewType) {
            1 -> SwitchViewHolder(
                parent.inflateView(R.layout.item_notifications_settings_switch),
                switchListener
            )
            2 -> StreamerViewHolder(
                parent.inflateView(R.layout.item_notifications_settings_streamer),
                switchListener,
                profileListener
            )
            else -> throw IllegalStateException("view type $viewType not supported")
        }
    }

    private fun onBindSwitchViewHolder(
        holder: SwitchViewHolder,
        item: NotificationStreamersItem
    ) {
        if (item !is NotificationStreamersItem.Switch) {
            return
        }
        // Captures this bind's entity, so a recycled holder reports changes for its current item.
        val listener = { isChecked: Boolean -> switchListener(item.entity, isChecked) }
        holder.pushTitleTextView.setText(item.entity.title)
        holder.pushDescriptionTextview.setText(item.entity.description)
        // Clearing the listener first keeps the isChecked assignment below from reporting a change
        // while binding.
        holder.notificationSwitch.setOnCheckedChangeListener(null)
        holder.notificationSwitch.isChecked = item.entity.isEnabled
        holder.notificationSwitch.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
        // Tapping the row toggles the setting like the switch itself
        holder.itemView.setOnClickListener {
            // Sends the inverse of the shown state without flipping the switch itself; for
            // example, a tap while the switch shows on sends false.
            listener(!holder.notificationSwitch.isChecked)
        }
    }

    private fun onBindStreamerViewHolder(
        holder: StreamerViewHolder,
        item: NotificationStreamersItem
    ) {
        if (item !is NotificationStreamersItem.Streamer) {
            return
        }
        val listener = { isChecked: Boolean -> switchListener(item.entity, isChecked) }
        // item.isEnabled enables or greys the row, and entity.isEnabled is the switch state; a
        // disabled row draws its name and avatar at half opacity.
        val alpha = if (item.isEnabled) 1F else .5F
        holder.streamerNameTextView.setText(item.entity.title)
        holder.streamerNameTextView.alpha = alpha
        holder.imageAvatar.alpha = alpha
        holder.streamerSwitch.isEnabled = item.isEnabled
        holder.streamerSwitch.setOnCheckedChangeListener(null)
        holder.streamerSwitch.isChecked = item.entity.isEnabled
        holder.streamerSwitch.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
        holder.itemView.setOnClickListener {
            // Taps on a disabled row do nothing, matching its disabled switch, but the avatar tap
            // below still calls profileListener.
            if (item.isEnabled) {
                listener(!holder.streamerSwitch.isChecked)
            }
        }
        holder.imageAvatar.onSingleClick { profileListener(item.entity) }
        // Glide loads the avatar URL, crops it to a circle and shows it in the avatar view.
        Glide.with(holder.itemView.context)
            .load(item.entity.avatarUrl)
            .circleCrop()
            .into(holder.imageAvatar)
    }
}
