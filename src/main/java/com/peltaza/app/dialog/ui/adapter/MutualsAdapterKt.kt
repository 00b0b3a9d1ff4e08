/*
 * Holds the diff rules for MutualsAdapter: rows match by id, count as unchanged only when equal
 * and with the same dialog streamId, and on a change carry both versions as the payload.
 */
@file:JvmName("MutualsAdapterKt")

package com.peltaza.app.dialog.ui.adapter

import androidx.recyclerview.widget.DiffUtil

import com.peltaza.app.dialog.ui.DialogViewModel.DialogUiModel

val DIFF = object : DiffUtil.ItemCallback<DialogUiModel.MutualDialogItem>() {
    override fun areItemsTheSame(
        oldItem: DialogUiModel.MutualDialogItem,
        newItem: DialogUiModel.MutualDialogItem
    ) = oldItem.id == newItem.id

    override fun areContentsTheSame(
        oldItem: DialogUiModel.MutualDialogItem,
        newItem: DialogUiModel.MutualDialogItem
    ): Boolean {
        return oldItem == newItem && oldItem.dialog.streamId == newItem.dialog.streamId
    }

    override fun getChangePayload(
        oldItem: DialogUiModel.MutualDialogItem,
        newItem: DialogUiModel.MutualDialogItem
    ): Any? {
        // MutualsAdapter's payload bind casts this back to compare the old and new dialogs.
        return DialogAdapter.Change(oldItem, newItem)
    }
}
