/*
 * Holder for a date header row that exposes only its date text.
 */
package com.peltaza.app.center.adapters.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class HeaderEventVH(view: View) : RecyclerView.ViewHolder(view) {
    val textDate: TextView = view.findViewById(R.id.textDate)
}
