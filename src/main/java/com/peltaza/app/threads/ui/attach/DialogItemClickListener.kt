/*
 * Forwards a click on a dialog list row to the holder's dialog feature wrapper, passing the user
 * id of the entity bound at construction.
 */
package com.peltaza.app.threads.ui.attach

import android.view.View
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.ui.adapter.viewholder.DialogItemViewHolder

class DialogItemClickListener(private val holder: DialogItemViewHolder,
                              private val entity: DialogEntity) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.dialogFeatureWrapper.onDialogClicked(entity.userId)
    }

}
