/*
 * Caches the date label of a date row in the thread list, found once at creation.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class DateHolder(view: View) : RecyclerView.ViewHolder(view) {
    var dateText: TextView = view.findViewById(R.id.chatItemDateText)
}
