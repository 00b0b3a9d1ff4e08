/*
 * Compares Option items for DiffUtil by reference alone. Only the very same instance counts as the
 * same item with unchanged contents.
 */
package com.peltaza.app.feature.streams.adapters

import androidx.recyclerview.widget.DiffUtil
import com.peltaza.app.feature.streams.entity.Option

object OptionDiff : DiffUtil.ItemCallback<Option>() {
    override fun areItemsTheSame(oldItem: Option, newItem: Option): Boolean {
        return oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: Option, newItem: Option): Boolean {
        return oldItem === newItem
    }
}
