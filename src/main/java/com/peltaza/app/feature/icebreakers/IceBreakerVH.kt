/*
 * Holds an icebreaker row and finds its text view once, when the holder is built.
 */
package com.peltaza.app.feature.icebreakers

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R

class IceBreakerVH(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = itemView.findViewById(R.id.icebreakerText)
}
