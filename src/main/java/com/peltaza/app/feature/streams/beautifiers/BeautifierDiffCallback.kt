/*
 * DiffUtil treats two rows as the same item when they share a concrete subclass, then compares
 * contents with equals.
 */
package com.peltaza.app.feature.streams.beautifiers

import androidx.recyclerview.widget.DiffUtil

class BeautifierDiffCallback : DiffUtil.ItemCallback<BeautifierItem>() {
    override fun areItemsTheSame(oldItem: BeautifierItem, newItem: BeautifierItem): Boolean = oldItem::class == newItem::class

    override fun areContentsTheSame(oldItem: BeautifierItem, newItem: BeautifierItem): Boolean = oldItem == newItem
}
