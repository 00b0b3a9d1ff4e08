/*
 * Lists mutual dialogs as MutualDialogItem rows drawn by MutualDialogItemViewHolder, which shares
 * the adapter's feature wrapper. Items are diffed with DIFF, and when DIFF reports a change, the
 * payload bind patches only the avatar and online state instead of rebinding the whole row.
 */
package com.peltaza.app.dialog.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.dialog.ui.DialogFeatureWrapper
import com.peltaza.app.dialog.ui.DialogViewModel.DialogUiModel.MutualDialogItem
import com.peltaza.app.dialog.ui.adapter.viewholder.MutualDialogItemViewHolder
import com.peltaza.app.ui.inflateView

class MutualsAdapter(val featureWrapper: DialogFeatureWrapper) :
    ListAdapter<MutualDialogItem, RecyclerView.ViewHolder>(DIFF) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MutualDialogItemViewHolder
        getItem(position)?.let { viewHolder.bind(it.dialog) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MutualDialogItemViewHolder(parent.inflateView(R.layout.item_dialog_mutual), featureWrapper)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val viewHolder = holder as MutualDialogItemViewHolder
        when {
            // No payload means a full bind: super routes to the two-argument onBindViewHolder
            // above.
            payloads.isEmpty() -> super.onBindViewHolder(viewHolder, position, payloads)
            else -> {
                // The cast relies on DIFF.getChangePayload returning a DialogAdapter.Change of the
                // old and new item.
                val (oldItem, newItem) = createCombinedPayload(payloads) as DialogAdapter.Change<MutualDialogItem>
                val old = oldItem.dialog
                val new = newItem.dialog
                // Other changed fields are not redrawn here, and the avatar reloads only when
                // streamId differs.
                if (old.streamId != new.streamId) viewHolder.loadAvatar(new)
                if (old.isOnline != new.isOnline) viewHolder.updateOnline(new.isOnline)
            }
        }
    }
}
