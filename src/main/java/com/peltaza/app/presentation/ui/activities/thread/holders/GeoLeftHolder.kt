/*
 * Caches the title and description labels of a left-side location row for direct binding.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.TextView
import com.peltaza.app.R

class GeoLeftHolder(itemView: View) : LeftHolder(itemView) {
    val textTitle: TextView = itemView.findViewById(R.id.textTitle)
    val textDescription: TextView = itemView.findViewById(R.id.textDescription)
}
