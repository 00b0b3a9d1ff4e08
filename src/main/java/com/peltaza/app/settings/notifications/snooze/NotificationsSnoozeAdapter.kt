/*
 * Renders the snooze settings list, choosing a row layout by each item's viewType: 1 for the
 * on/off switch, 2 for a period row and 3 for the footer. ListAdapter with SnoozeDiffCallback
 * works out the row changes when a new list is submitted. Binding wires each row to one of the two
 * listeners given at construction, so clicks go back to whoever created the adapter.
 */
package com.peltaza.app.settings.notifications.snooze

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.inflateView

class NotificationsSnoozeAdapter(
    val snoozeSwitchListener: (Boolean) -> Unit,
    val snoozePeriodListener: (SnoozePeriod) -> Unit
) : ListAdapter<NotificationsSnoozeItem, RecyclerView.ViewHolder>(SnoozeDiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any other viewType fails at once, so items may only report these three values.
        return when (viewType) {
            1 ->
                SwitchViewHolder(
                    parent.inflateView(R.layout.item_notifications_snooze_switch),
                    snoozeSwitchListener
                )
            2 ->
                DefinedPeriodHolder(
                    parent.inflateView(R.layout.item_notifications_snooze_period),
                    snoozePeriodListener
                )
            3 ->
                FooterHolder(
                    parent.inflateView(R.layout.item_notifications_snooze_footer)
                )
            else -> error("view type $viewType not supported")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = getItem(position)

        // A holder and item of mismatched kinds fall through without being bound, so each item's
        // viewType has to agree with its subclass.
        when {
            holder is SwitchViewHolder && item is NotificationsSnoozeItem.Switch -> {

                holder.snoozeSwitch.isChecked = item.isChecked
                // A click anywhere on the row toggles the switch, and the toggle fires the
                // checked-change listener set below.
                holder.itemView.setOnClickListener { holder.snoozeSwitch.toggle() }
                holder.snoozeSwitch.setOnCheckedChangeListener { _, isChecked ->
                    holder.snoozeSwitchListener(isChecked)
                }
            }
            holder is DefinedPeriodHolder && item is NotificationsSnoozeItem.DefinedPeriod -> {

                // The date and time lines are hidden when the item has none, which leaves only the
                // period name in the row.
                holder.textDate.visibility =
                    if (item.selectedDate != null)
                        View.VISIBLE
                    else
                        View.GONE

                holder.textTime.visibility =
                    if (item.selectedTime != null)
                        View.VISIBLE
                    else
                        View.GONE

                holder.textDate.text = item.selectedDate
                holder.textTime.text = item.selectedTime
                holder.textSnoozePeriod.text = holder.itemView.string(item.period.nameResId)
                holder.snoozeRadioButton.isChecked = item.isChecked
                // The listener receives this item's period, and the fragment then either opens the
                // pickers or applies the period directly.
                holder.itemView.setOnClickListener { holder.snoozePeriodListener(item.period) }
            }
            holder is FooterHolder && item is NotificationsSnoozeItem.Footer -> {

                // The footer string resource is a format pattern, and the item's text is inserted
                // into it.
                holder.textSnoozedUntil.text =
                    String.format(
                        holder.itemView.context.getString(
                            R.string.settings_notifications_snooze_footer),
                        item.text)
            }
        }
    }
}
