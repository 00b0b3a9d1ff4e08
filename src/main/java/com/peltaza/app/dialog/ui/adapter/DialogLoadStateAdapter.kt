/*
 * Gives a paging list its load-state row: a progress bar built in code and wrapped in
 * ProgressViewHolder.
 */
package com.peltaza.app.dialog.ui.adapter

import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.ui.adapters.ProgressViewHolder

class DialogLoadStateAdapter : LoadStateAdapter<ProgressViewHolder>() {

    /**
     * One spinner row across the list's width, shown while the next page loads or failed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) =
        ProgressViewHolder(ProgressBar(parent.context).apply {
            // RecyclerView.LayoutParams are used because the bar itself is the row's root view.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })

    /**
     * Nothing is bound, so Loading and Error rows look the same.
     */
    override fun onBindViewHolder(holder: ProgressViewHolder, loadState: LoadState) {
    }
}
