package com.peltaza.app.dialog.ui.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.dialog.db.entity.DialogEntity

/**
 * Shows options only while the holder is bound. It returns false, leaving the press unconsumed.
 */
class SupportBotItemViewHolderOnLongClickListener(private val holder: SupportBotItemViewHolder, private val entity: DialogEntity) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            holder.dialogFeatureWrapper.onOptionsDialogShow(entity)
        }
        return false
    }
}
