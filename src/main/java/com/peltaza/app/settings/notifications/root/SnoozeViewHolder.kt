/*
 * Holds the title and "on" label views of the snooze group row, plus the callback the adapter runs
 * when an enabled row is tapped.
 */
package com.peltaza.app.settings.notifications.root

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class SnoozeViewHolder(
    view: View,
    val snoozeListener: () -> Unit
) : RecyclerView.ViewHolder(view) {

    val titleTextView: TextView = itemView.findViewById(R.id.text_push_group)
    /**
     * The adapter toggles this label's visibility from the item's isOn.
     */
    val onLabelTextView: TextView = itemView.findViewById(R.id.text_push_group_status)
}
