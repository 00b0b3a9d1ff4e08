/*
 * Tells DiffUtil how snooze rows relate: contents match by data-class equality, and rows count as
 * the same item when they share a period or are fully equal.
 */
package com.peltaza.app.settings.notifications.snooze

import androidx.recyclerview.widget.DiffUtil

class SnoozeDiffCallback : DiffUtil.ItemCallback<NotificationsSnoozeItem>() {
    override fun areContentsTheSame(
        oldItem: NotificationsSnoozeItem,
        newItem: NotificationsSnoozeItem
    ): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: NotificationsSnoozeItem,
        newItem: NotificationsSnoozeItem
    ): Boolean {
        // && binds before ||, so two DefinedPeriod rows with one period count as the same item
        // even when isChecked or the dates differ.
        return oldItem is NotificationsSnoozeItem.DefinedPeriod
            && newItem is NotificationsSnoozeItem.DefinedPeriod
            && oldItem.period == newItem.period
            || oldItem == newItem
    }
}
