/*
 * Holds the fast-answer row's title and subtitle views, looked up once when the holder is built,
 * plus the wrapper that the adapter's click handler calls.
 */
package com.peltaza.app.aggregations.ui.adapter.vh

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.aggregations.ui.adapter.AggregationsFeatureWrapper

class FastAnswerViewHolder(
    view: View,
    val featureWrapper: AggregationsFeatureWrapper
) : RecyclerView.ViewHolder(view) {
    val title: TextView = itemView.findViewById(R.id.new_messages_title)
    val subtitle: TextView = itemView.findViewById(R.id.new_messages_subtitle)
}
