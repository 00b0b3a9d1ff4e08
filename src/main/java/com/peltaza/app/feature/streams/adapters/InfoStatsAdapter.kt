/*
 * Shows pairs of strings as stat rows, with the first element as the title and the second as the
 * value. Lists are diffed with the shared PairDiffCallback. Rows at odd positions show start and
 * end dividers, and rows at even positions hide them.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.adapters.PairDiffCallback

/**
 * PairDiffCallback is cast to the String pair type that ListAdapter needs. The suppression
 * silences the unchecked-cast warning this causes.
 */
@Suppress("UNCHECKED_CAST")
class InfoStatsAdapter : ListAdapter<Pair<String, String>, RecyclerView.ViewHolder>(PairDiffCallback as DiffUtil.ItemCallback<Pair<String, String>>) {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.streamStatsItemTitle)
        val value: TextView = view.findViewById(R.id.streamStatsItemValue)
        val dividerStart: View = view.findViewById(R.id.streamStatsDividerStart)
        val dividerEnd: View = view.findViewById(R.id.streamStatsDividerEnd)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.stream_stats_info_item, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates VH instances.
        holder as VH
        val item = getItem(position)
        // Rows 0, 1, 2 and 3 come out hidden, shown, hidden, shown. Both branches set visibility
        // because holders are recycled between positions.
        if (position % 2 == 0) {
            holder.dividerStart.visibility = View.GONE
            holder.dividerEnd.visibility = View.GONE
        } else {
            holder.dividerStart.visibility = View.VISIBLE
            holder.dividerEnd.visibility = View.VISIBLE
        }
        holder.title.text = item.first
        holder.value.text = item.second
    }
}
