/*
 * Opens the options dialog for one chat request row's entity on long press, through the holder's
 * feature wrapper.
 */
package com.peltaza.app.dialog.ui.adapter.viewholder

import android.view.View

import com.peltaza.app.dialog.db.entity.DialogEntity

class ChatRequestViewHolderLongClickListener(
    private val holder: ChatRequestViewHolder,
    private val entity: DialogEntity
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        // -1 means the holder has no adapter position, and the press is then left unconsumed.
        if (holder.bindingAdapterPosition != -1) {
            holder.featureWrapper.onOptionsDialogShow(entity)
            return true
        }
        return false
    }
}
