/*
 * Holds the title view of the streamers row, which shares its layout and view id with the snooze
 * row, plus the callback run on tap.
 */
package com.peltaza.app.settings.notifications.root

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class StreamersViewHolder(
    view: View,
    val streamersListener: () -> Unit
) : RecyclerView.ViewHolder(view) {

    val titleTextView: TextView = itemView.findViewById(R.id.text_push_group)
}
