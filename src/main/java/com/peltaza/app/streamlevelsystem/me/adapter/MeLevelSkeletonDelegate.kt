/*
 * Serves placeholder rows for SkeletonMeLevelEntity items by inflating item_me_level_skeleton and
 * showing it as it is.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.SkeletonMeLevelEntity
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class MeLevelSkeletonDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(t: Any?): Boolean  = t is SkeletonMeLevelEntity
    /**
     * Nothing is bound because the placeholder carries no data, so the same view is shown whatever
     * the item.
     */
    override fun onBind(holder: RecyclerView.ViewHolder, t: Any?, payload: Any?) {}

    override fun layoutId(): Int {
        return R.layout.item_me_level_skeleton
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return MeLevelSkeletonViewHolder(view)
    }

}
