package com.peltaza.app.ui.adapters.delegate

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/**
 * Diffs lists of [DiffComparable] items: the same item means the same class and id, its content and
 * change payload come from the item itself. Other items are compared with equals.
 */
object DiffComparableCallback : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (oldItem is DiffComparable && newItem is DiffComparable) {
            oldItem::class == newItem::class && oldItem.id() == newItem.id()
        } else {
            oldItem == newItem
        }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (newItem is DiffComparable) newItem.contentEquals(oldItem) else oldItem == newItem

    override fun getChangePayload(oldItem: Any, newItem: Any): Any? =
        (newItem as? DiffComparable)?.payload(oldItem)
}
