package com.peltaza.app.dialog.ui.adapter.viewholder

import android.view.View
import android.view.View.OnLongClickListener
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.peltaza.app.dialog.db.entity.DialogEntity

class DialogItemViewHolderLongClickListener(
    private val holder: DialogItemViewHolder,
    private val entity: DialogEntity
) : OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        // Skips rows that no longer have an adapter position.
        if (holder.bindingAdapterPosition != NO_POSITION) {
            holder.dialogFeatureWrapper.onOptionsDialogShow(entity)
        }
        // Returning false leaves the long click unconsumed.
        return false
    }
}
