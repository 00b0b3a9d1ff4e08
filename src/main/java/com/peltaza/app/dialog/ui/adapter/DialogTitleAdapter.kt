/*
 * Shows a list of plain strings as dialog titles, one TitleViewHolder row per string, inflated
 * from item_dialog_title.
 */
package com.peltaza.app.dialog.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.randomtalk.ui.adapter.vh.TitleViewHolder
import com.peltaza.app.ui.inflateView

class DialogTitleAdapter :
    ListAdapter<String, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        /**
         * Both checks ignore case, so replacing "Mutuals" with "MUTUALS" counts as the same
         * unchanged item and the row keeps its old text.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(
                oldItem: String,
                newItem: String
            ) = newItem.equals(oldItem, true)

            override fun areContentsTheSame(
                oldItem: String,
                newItem: String
            ) = newItem.equals(oldItem, true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TitleViewHolder(parent.inflateView(R.layout.item_dialog_title))
    /**
     * The cast holds because onCreateViewHolder makes only TitleViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder as TitleViewHolder).bind(getItem(position))
}
