/*
 * Holds the recommended-profiles row's title and subtitle views and its click wrapper; it looks up
 * the same view ids as the fast-answer holder, so its layout needs both ids or construction fails.
 */
package com.peltaza.app.aggregations.ui.adapter.vh

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.aggregations.ui.adapter.AggregationsFeatureWrapper

class RecommendedProfilesViewHolder(
    view: View,
    val featureWrapper: AggregationsFeatureWrapper
) : RecyclerView.ViewHolder(view) {
    val title: TextView = itemView.findViewById(R.id.new_messages_title)
    val subtitle: TextView = itemView.findViewById(R.id.new_messages_subtitle)
}
