/*
 * Renders the notification settings list with a RecyclerView ListAdapter. onCreateViewHolder turns
 * each item's viewType into a holder that carries the matching constructor callback.
 * onBindViewHolder fills that holder from the item and routes taps back to the callback. Rows
 * whose item has isEnabled false are drawn at half alpha and ignore taps. Switch rows report the
 * entity, the new checked state and the switch view.
 */
package com.peltaza.app.settings.notifications.root

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.settings.notifications.SimpleDiffCallback
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity
import com.peltaza.app.ui.inflateView

class NotificationsSettingsAdapter(
    val switchClickListener: (entity: NotificationsSettingsItemEntity, isChecked: Boolean, view: SwitchCompat) -> Unit,
    val snoozeListener: () -> Unit,
    val streamersListener: () -> Unit
) : ListAdapter<NotificationSettingsItem, RecyclerView.ViewHolder>(
    SimpleDiffCallback()
) {

    /**
     * The type comes straight from the item, so it must be one of the values 1 to 5 that
     * onCreateViewHolder accepts.
     */
    override fun getItemViewType(position: Int) = getItem(position).viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Each branch checks both the holder and the item kind, so a mismatched pair matches
        // nothing and the row is not rebound.
        when {
            holder is HeaderViewHolder && item is NotificationSettingsItem.Header ->
                holder.headerTextView.text = item.titleText

            holder is SwitchViewHolder && item is NotificationSettingsItem.Switch -> {
                // Built on every bind, so a recycled holder always reports the entity it currently
                // shows.
                val onChecked = { _: CompoundButton, isChecked: Boolean ->
                    holder.switchListener(
                        item.entity,
                        isChecked,
                        holder.notificationSwitch
                    )
                }
                // A disabled row keeps its content visible but dims it to half opacity and
                // disables the switch.
                val alpha = if(item.isEnabled) 1.0f else 0.5f
                holder.notificationSwitch.isEnabled = item.isEnabled
                holder.itemView.isClickable = item.isEnabled
                holder.pushTitleTextView.text = item.entity.title
                holder.pushTitleTextView.alpha = alpha
                holder.pushDescriptionTextview.text = item.entity.description
                holder.pushDescriptionTextview.alpha = alpha
                // The listener is detached while the stored state is applied, so rebinding a
                // recycled switch does not report a toggle the user never made; it is reattached
                // right after.
                holder.notificationSwitch.setOnCheckedChangeListener(null)
                holder.notificationSwitch.isChecked = item.entity.isEnabled
                holder.notificationSwitch.setOnCheckedChangeListener { view, isChecked -> onChecked(view, isChecked) }

                // Toggle the switch silently, then notify the listener once
                holder.itemView.setOnClickListener {
                    // setOnClickListener makes the view clickable again, so this check is what
                    // stops a disabled row from toggling.
                    if (item.isEnabled) {
                        // Example: if the switch shows on, isChecked becomes false, the switch
                        // turns off with no callback, and the listener then receives false exactly
                        // once.
                        val isChecked = !holder.notificationSwitch.isChecked
                        holder.notificationSwitch.setOnCheckedChangeListener(null)
                        holder.notificationSwitch.isChecked = isChecked
                        holder.notificationSwitch.setOnCheckedChangeListener { view, isChecked -> onChecked(view, isChecked) }
                        holder.switchListener(item.entity, isChecked, holder.notificationSwitch)
                    }
                }
            }

            holder is SnoozeViewHolder && item is NotificationSettingsItem.Snooze -> {
                val alpha = if(item.isEnabled) 1.0f else 0.5f
                holder.titleTextView.text = item.text
                holder.titleTextView.alpha = alpha
                // The label appears only while snooze is on; GONE also frees its space in the
                // layout.
                holder.onLabelTextView.visibility = if (item.isOn) View.VISIBLE else View.GONE
                holder.onLabelTextView.alpha = alpha
                holder.itemView.isClickable = item.isEnabled
                // The isEnabled check matters here because setOnClickListener re-enables clicking
                // after isClickable is set.
                holder.itemView.setOnClickListener { if (item.isEnabled) holder.snoozeListener() }
            }

            holder is StreamersViewHolder && item is NotificationSettingsItem.Streamers -> {
                val alpha = if(item.isEnabled) 1.0f else 0.5f
                holder.titleTextView.text = item.text
                holder.titleTextView.alpha = alpha
                holder.itemView.isClickable = item.isEnabled
                // As with snooze, the listener itself filters out taps on a disabled row.
                holder.itemView.setOnClickListener { if (item.isEnabled) holder.streamersListener() }
            }

            // Spacer rows carry no data, so there is nothing to bind.
            holder is SpaceViewHolder && item is NotificationSettingsItem.Space -> Unit
        }
    }

    /**
     * Types 3 and 4 inflate the same group layout but get different holders and callbacks. Any
     * other type throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            1 -> HeaderViewHolder(parent.inflateView(R.layout.item_notifications_settings_header))
            2 -> SwitchViewHolder(
                parent.inflateView(R.layout.item_notifications_settings_switch),
                switchClickListener
            )
            3 -> SnoozeViewHolder(parent.inflateView(R.layout.item_notification_settings_group), snoozeListener)
            4 -> StreamersViewHolder(parent.inflateView(R.layout.item_notification_settings_group), streamersListener)
            5 -> SpaceViewHolder(parent.inflateView(R.layout.item_notification_settings_space))
            else -> throw IllegalStateException("view type $viewType not supported")
        }
}
