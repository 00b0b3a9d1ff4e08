/*
 * Holder for the unread-messages row, exposing only its text view.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class UnreadHolder(view: View) : RecyclerView.ViewHolder(view) {

    val unreadText: TextView = view.findViewById(R.id.text)
}
