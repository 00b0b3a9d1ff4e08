/*
 * Holds the title and description text views, found once at construction so a binder can set them
 * directly.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class MajorCrushPlashkaHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
}
