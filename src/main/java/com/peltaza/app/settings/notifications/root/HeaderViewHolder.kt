/*
 * Holds the section-header row of a RecyclerView and looks up its title TextView once, when the
 * holder is created.
 */
package com.peltaza.app.settings.notifications.root

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R

class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val headerTextView: TextView

    init {
        headerTextView = itemView.findViewById(R.id.text_section_header)
    }
}
