package com.peltaza.app.settings.notifications

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/**
 * Diff for lists of data-class items: an item is the same item, with the same contents, when it
 * is equal.
 */
class SimpleDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
