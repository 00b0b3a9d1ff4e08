/*
 * Compares Pair items for DiffUtil by equals alone, so a changed pair counts as removed and
 * reinserted.
 */
package com.peltaza.app.ui.adapters

import androidx.recyclerview.widget.DiffUtil

object PairDiffCallback : DiffUtil.ItemCallback<Pair<*, *>>() {
    override fun areItemsTheSame(oldItem: Pair<*, *>, newItem: Pair<*, *>): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: Pair<*, *>, newItem: Pair<*, *>): Boolean {
        return oldItem == newItem
    }
}
