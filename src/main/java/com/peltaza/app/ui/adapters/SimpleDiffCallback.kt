/*
 * Generic DiffUtil callback using equals for identity and content, so an edited item reads as
 * replaced.
 */
package com.peltaza.app.ui.adapters

import androidx.recyclerview.widget.DiffUtil

class SimpleDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

}
