/*
 * Routes a click on a mutual dialog row to the holder's feature wrapper, choosing the recommended
 * or the ordinary handler by the entity's flag.
 */
package com.peltaza.app.threads.ui.attach

import android.view.View

import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.ui.adapter.viewholder.MutualDialogItemViewHolder

internal class DialogItemClickListener(
    private val entity: DialogEntity,
    private val holder: MutualDialogItemViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Both branches pass the same userId; only the handler differs.
        if (entity.isRecommended) {
            holder.dialogFeatureWrapper.onRecommendedDialogClick(entity.userId)
        } else {
            holder.dialogFeatureWrapper.onDialogClicked(entity.userId)
        }
    }
}
