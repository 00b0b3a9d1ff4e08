package com.peltaza.app.dialog.ui.adapter

import androidx.paging.LoadStateAdapter

import com.peltaza.app.ui.adapters.ProgressViewHolder

/**
 * Paging load-state adapter whose rows are ProgressViewHolder instances.
 */
class DialogLoadStateAdapter : LoadStateAdapter<ProgressViewHolder>() {
}
